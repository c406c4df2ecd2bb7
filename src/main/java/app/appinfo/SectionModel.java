/*
 * Has no fields; toString always returns the fixed text "SectionModel(title='null')".
 */
package app.appinfo;

public final class SectionModel {

    @Override
    public String toString() {
        return "SectionModel(title='null')";
    }
}
