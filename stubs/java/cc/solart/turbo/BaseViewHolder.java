// Stand-in for turbo-recyclerview-helper's BaseViewHolder (cc.solart.turbo), which no registry
// serves: a RecyclerView holder that looks up views inside its item view.
package cc.solart.turbo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }
}
