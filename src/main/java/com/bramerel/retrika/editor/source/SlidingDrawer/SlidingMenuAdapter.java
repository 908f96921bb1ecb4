/*
 * Binds a MainViewListItemInterface to a list widget. The row count, the items and each row's icon
 * and title all come from the model by position.
 */
package com.bramerel.retrika.editor.source.SlidingDrawer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramerel.retrika.editor.R;

public class SlidingMenuAdapter extends BaseAdapter
{
    Context context;
    MainViewListItemInterface rowItem;

    public SlidingMenuAdapter(Context context, MainViewListItemInterface rowItem)
    {
        this.context = context;
        this.rowItem = rowItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A recycled row is reused as is, so listview_item_mainlist is inflated only when the
        // widget has no view to pass in.
        if(convertView==null)
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.listview_item_mainlist, null);
        }

        // Views are looked up on every bind because no holder is cached, and both fields are
        // overwritten so a recycled row shows nothing stale.
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        imgIcon.setImageResource(rowItem.getIcon(position));
        txtTitle.setText(rowItem.getText(position));

        return convertView;
    }

    private void openGmail()
    {
        if (context!=null)
        {
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast_1, null);
            TextView text = (TextView) layout.findViewById(R.id.text_level);
            text.setText(context.getResources().getString(R.string.no_imale_client));
            Toast mytoast = new Toast(context);
            mytoast.setView(layout);
            mytoast.setDuration(Toast.LENGTH_LONG);
            mytoast.show();
        }
    }

    private void openGooglePlay() 
    {
        if (context!=null)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String sLink = "market://details?id=" + context.getPackageName();
            intent.setData(Uri.parse(sLink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getCount()
    {
        // With SlidingMenuList this is 0 until init runs, so an adapter attached earlier shows no
        // rows.
        return rowItem.getSize();
    }

    @Override
    public Object getItem(int position)
    {
        return rowItem.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the item's index in arrayList, found with equals. SlidingMenuItem keeps
        // Object's identity equals, so with SlidingMenuList, getItem(0) is arrayList.get(0) and
        // indexOf returns 0, making the id equal to the position.
        return rowItem.arrayList.indexOf(getItem(position));
    }
}
