/*
 * Lists saved carts for MyCartStep1Fragment. Each row shows the cart's date/time and a count of
 * selected items with a singular or plural label. Each row also has delete and edit buttons that
 * call back into the fragment. mPosition marks at most one row as selected, with -1 meaning none.
 * The inflater comes from the fragment's activity, so the fragment must be attached when the
 * adapter is built.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.object.MyCart;
import com.welromex.content.ui.mycart.MyCartStep1Fragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class MyCartAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private MyCartStep1Fragment mContext;
    private List<MyCart> mMyCarts;
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int mPosition=-1;

    public MyCartAdapter(MyCartStep1Fragment mContext, List<MyCart> myCarts) {
        this.mContext = mContext;
        mMyCarts = myCarts;
        inflater = (LayoutInflater) mContext.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mMyCarts.size();
    }

    @Override
    public MyCart getItem(int i) {
        return mMyCarts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * This only stores the index; rows show the new selection the next time they are bound, for
     * example after notifyDataSetChanged.
     */
    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            ViewHolder viewHolder;

            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_my_cart, null);

                viewHolder = new ViewHolder();
                viewHolder.mNameTextView = (TextView) view.findViewById(R.id.name_textView);
                viewHolder.mItemsTextView = (TextView) view.findViewById(R.id.items_textView);
                viewHolder.mDelButtom = (Button) view.findViewById(R.id.delete_button);
                viewHolder.mEditButton = (Button) view.findViewById(R.id.update_button);
                viewHolder.mRootView = view.findViewById(R.id.content_view);

                view.setTag(viewHolder);
            }
            else {
                    viewHolder = (ViewHolder) view.getTag();
            }
            
        // Selection is set on both branches so a recycled row does not keep a highlight from the
        // position it showed before.
        if(position==mPosition)
            viewHolder.mRootView.setSelected(true);
        else
            viewHolder.mRootView.setSelected(false);

            // Listeners are rebound on each call so they capture this row's current position.
            // Delete hands over the cart object, while edit hands over only the index.
            viewHolder.mDelButtom.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    mContext.deleteMyCart(getItem(position));
                }
            });

            viewHolder.mEditButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    mContext.editMyCart(position);
                }
            });


        final MyCart myCart = getItem(position);

        viewHolder.mNameTextView.setText(myCart.getDateTime());

        // A trailing "s" or "S" is dropped when total is 0 or 1. Example: items string "Services"
        // with total 1 gives "<selected>: 1 Service", while a total of 3 keeps "Services".
        int total = myCart.getTotalItemSelected();
        String serviceStr = NailSpaApplication.getInstance().getItemsString();
        if(total<=1 && serviceStr.substring(serviceStr.length()-1,serviceStr.length()).equalsIgnoreCase("s"))
            serviceStr = serviceStr.substring(0,serviceStr.length()-1);

        // The label prefix comes from the translated "selected" string, followed by the count and
        // the item word.
        viewHolder.mItemsTextView.setText(NailSpaApplication.getInstance().getStringTranslated("selected")
                + ": " +  total+" " + serviceStr);


        return view;
    }

    public class ViewHolder
    {
        View mRootView;
        TextView mNameTextView;
        TextView mItemsTextView;
        Button mDelButtom;
        Button mEditButton;
    }
}
