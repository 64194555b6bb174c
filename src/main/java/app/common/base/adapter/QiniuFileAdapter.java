package app.common.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavia.guitarmusic.bean.QiniuFile;

import java.util.List;

/**
 * The publish screen's image grid. Each cell is the file's own item layout, built when the file
 * was picked, and follows the caller's list in place.
 */
public class QiniuFileAdapter extends BaseAdapter {

    public Context context;
    public List<QiniuFile> files;

    public QiniuFileAdapter(Context context, List<QiniuFile> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return files.get(position).getLayout();
    }
}
