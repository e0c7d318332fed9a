// Stand-in for OpenRnD's MultiLevelListView (pl.openrnd.multilevellistview), which no registry
// serves: the list view of nested (multi-level) items. The app only binds it by type, so it is a
// plain ListView here; the package's R.java is the first commit's and stays as it is.
package pl.openrnd.multilevellistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiLevelListView extends ListView {

    public MultiLevelListView(Context context) {
        super(context);
    }

    public MultiLevelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLevelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
