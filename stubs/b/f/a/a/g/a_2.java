// Stand-in for DBFlow's BaseModel (b.f.a.a.g): a model stored through its table's model adapter.
package b.f.a.a.g;

import com.raizlabs.android.dbflow.config.FlowManager;

public class a_2 {
    /** Updates the model's row when it exists, else inserts a new one. */
    public boolean save() {
        return adapter().save(this);
    }

    public boolean update() {
        return adapter().update(this);
    }

    @SuppressWarnings("unchecked")
    private f_2<a_2> adapter() {
        return (f_2<a_2>) FlowManager.getModelAdapter(getClass());
    }
}
