/*
 * Binds a list of Field records into RecyclerView rows inflated from list_item_field, filling the
 * name, description and address text and a fitted, center-cropped thumbnail from the avatar. Each
 * row also gets a blurred background image, taken from the picture when that is present and from
 * the avatar otherwise. Holders receive the adapter's context and the whole list when they are
 * created. Rows whose holder already has a map also get the field shown on it.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welromex.content.shared.BlurTransform;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * Field adapter
 */
public class FieldsAdapter extends RecyclerView.Adapter<FieldHolders> {
	private Context mContext;
	/**
	 * Only the reference is stored, so getItemCount and binding read the caller's list directly,
	 * and any change to it needs a notify call on the adapter.
	 */
	private List<Field> mFields;

	/**
	 * Constructor of field adapter
	 *
	 * @param context context
	 * @param franchises List of {@link Field}
	 */
	public FieldsAdapter(Context context, List<Field> franchises) {
		this.mFields = franchises;
		this.mContext = context;
	}

	@Override
	public FieldHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		View layoutView = LayoutInflater.from(parent.getContext())
									.inflate(R.layout.list_item_field, parent, false);
		// Every holder shares the adapter's context and the same list instance.
		return new FieldHolders(layoutView, mContext, mFields);
	}

	@Override
	public void onBindViewHolder(final FieldHolders holder, int position) {
		final Field field = mFields.get(position);
		holder.name_textView.setText(field.name);
		holder.description_textView.setText(field.description);
		holder.address_textView.setText(field.address);

		Picasso.with(mContext).load(field.avatar).fit().centerCrop().into(holder.thumbnail_imageView);

		// A null or empty picture falls back to the avatar, so the background always gets an image
		// request.
		if (field.picture != null && !field.picture.isEmpty()){
			Picasso.with(mContext).load(field.picture).transform(new BlurTransform(mContext)).placeholder(R.drawable.placeholder_gray).into(holder.background_imageView, new Callback() {
				@Override
				public void onSuccess() {
					// Center-crop is applied only after a successful load, so the gray placeholder
					// keeps the view's default scale type until then.
					holder.background_imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				@Override
				public void onError() {

				}
			});
		} else {
			Picasso.with(mContext).load(field.avatar).transform(new BlurTransform(mContext)).placeholder(R.drawable.placeholder_gray).into(holder.background_imageView, new Callback() {
				@Override
				public void onSuccess() {
					holder.background_imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}

				@Override
				public void onError() {

				}
			});
		}

		// Without a map on the holder, binding skips showOnMap and the row shows only text and
		// images.
		if (holder.mGoogleMap != null){
			holder.showOnMap(field, 17);
		}
	}

	@Override
	public int getItemCount() {
		return this.mFields.size();
	}
}
