package app.view.ids;

import android.app.Application;

import app.appinfo.AppInfoModel;
import app.repository.PackagesRepository;
import app.ui.transition.Resource;

import e.a.b1;
import e.a.c1;
import e.a.d0;
import e.a.q0;
import e.a.r;
import e.a.v;
import e.a.w0;

import g.n.q;

import i.k.f_2;

import java.util.ArrayList;
import java.util.List;

public final class CoroutineViewModel extends g.n.a {
    public final q<Resource<List<Object>>> results;
    public final PackagesRepository repository;
    public q0 completableJob;
    public List<AppInfoModel> items;

    public CoroutineViewModel(Application application) {
        super(application);
        this.results = new q();
        this.items = new ArrayList<>();
        this.repository = new PackagesRepository(c.getApplicationContext());
        // Loading starts as soon as the view model is built, with type 3, primaryFlag false and
        // secondaryFlag true.
        this.completableJob = launchLoad(3, false, true);
    }

    public final q0 launchLoad(int type, boolean primaryFlag, boolean secondaryFlag) {
        // Reuses the scope stored under the job key, creating it on first use
        v scope = (v) a("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY");
        if (scope == null) {
            // The scope is created once and stored under the job key, so later launches reuse it
            // and share its job.
            Object tag = c("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", new g.n.c(new c1(null).plus(d0.a().p())));
            scope = (v) tag;
        }
        r dispatcher = d0.a;
        LoadTask block = new LoadTask(this, secondaryFlag, type, primaryFlag, null);
        f_2 context = e.a.q.b(scope, dispatcher);
        e.a.b_2 coroutine;
        // This condition is constant false, so the w0 branch never runs and every launch builds a
        // b1.
        if (0 != 0) {
            coroutine = new w0(context, block);
        } else {
            coroutine = new b1(context, true);
        }
        coroutine.U();
        i.j.a.x(block, coroutine, coroutine);
        return coroutine;
    }

    @Override
    public void b() {
        // Cancels the job from the constructor's launch when the view model is cleared; later
        // launches are not tracked here.
        i.j.a.c(completableJob, null, 1, null);
    }
}
