package app.view.ids;

import android.app.Application;

import app.appinfo.AppInfoModel;
import app.repository.PackagesRepository;
import app.ui.transition.Resource;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;

public final class CoroutineViewModel extends AndroidViewModel {
    /**
     * Loads take turns on one thread of the default pool: every load works on the shared items
     * list, and a cancelled one still runs to its next check.
     */
    private static final CoroutineDispatcher LOADS = Dispatchers.getDefault().limitedParallelism(1);

    public final MutableLiveData<Resource<List<Object>>> results;
    public final PackagesRepository repository;
    public Job completableJob;
    public List<AppInfoModel> items;

    public CoroutineViewModel(Application application) {
        super(application);
        this.results = new MutableLiveData<>();
        this.items = new ArrayList<>();
        this.repository = new PackagesRepository(getApplication().getApplicationContext());
        // Loading starts as soon as the view model is built, with type 3, primaryFlag false and
        // secondaryFlag true.
        this.completableJob = launchLoad(3, false, true);
    }

    public final Job launchLoad(int type, boolean primaryFlag, boolean secondaryFlag) {
        // The view model's own scope: created on first use and reused by later launches, which
        // share its job
        CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        CoroutineDispatcher dispatcher = LOADS;
        // CoroutineStart.DEFAULT schedules the block at once; a lazy start is never used.
        return BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT,
                (coroutineScope, continuation) -> new FetchPackagesSuspend(this, secondaryFlag, type, primaryFlag)
                        .fetch(coroutineScope, continuation));
    }

    @Override
    protected void onCleared() {
        // Cancels the job from the constructor's launch when the view model is cleared; later
        // launches are not tracked here.
        completableJob.cancel(null);
    }
}
