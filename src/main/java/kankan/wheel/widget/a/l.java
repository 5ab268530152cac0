package kankan.wheel.widget.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of a device's pictures (ImageInfo): a thumbnail and the file name per row. The
 * screen fills the list it hands over (a) and calls notifyDataSetChanged.
 */
public class l extends BaseAdapter {

	private final Context context;
	private List<ImageInfo> images = new ArrayList<ImageInfo>();

	public l(Context context) {
		this.context = context;
	}

	/** Shows the given list; the adapter keeps the reference, so later changes to it show too. */
	public void a(List<ImageInfo> list) {
		images = list != null ? list : new ArrayList<ImageInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
		if (row == null) {
			row = new LinearLayout(context);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(96, 72));
			row.addView(new TextView(context));
		}
		ImageInfo info = images.get(position);
		Bitmap thumb = null;
		if (info.path != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 8;
			thumb = BitmapFactory.decodeFile(info.path, o);
		}
		((ImageView) row.getChildAt(0)).setImageBitmap(thumb);
		((TextView) row.getChildAt(1)).setText(info.name);
		return row;
	}
}
