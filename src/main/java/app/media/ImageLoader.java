package app.media;

import android.content.Context;
import android.widget.ImageView;

import com.garvorio.peace.story.R;

import d.b.a.i;
import d.b.a.n.q.c.t;

public class ImageLoader implements d.f.a.a.f.f_2 {

    public static final class Holder {
        public static final ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return Holder.instance;
    }

    @Override
    public void b(Context context) {
        if (!d.f.a.a.r.c_2.a(context)) return;
        d.b.a.c_2.t(context).q();
    }

    @Override
    public void c(Context context) {
        if (!d.f.a.a.r.c_2.a(context)) return;
        d.b.a.c_2.t(context).r();
    }

    @Override
    public void a(Context context, String path, ImageView imageView) {
        if (!d.f.a.a.r.c_2.a(context))return;
            d.b.a.c_2.t(context).p(path).v0(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        if (!d.f.a.a.r.c_2.a(context))return;
       i requestOptions = d.b.a.c_2.t(context).j();
       requestOptions.z0(url);
       requestOptions = (i) requestOptions
                .P(180,180)
                .c0(.5f)
                .i0(new d.b.a.n.q.c.g_2(), new t(8))
                .Q(R.drawable.ps_image_placeholder);
        requestOptions.v0(imageView);
    }

    @Override
    public void e(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!d.f.a.a.r.c_2.a(context))return;
       i requestOptions=
               d.b.a.c_2.t(context)
                .p(url)
                .P(maxWidth, maxHeight);
        requestOptions.v0(imageView);
    }

    @Override
    public void f(Context context, String url, ImageView imageView) {
        if (!d.f.a.a.r.c_2.a(context))return;
        i requestOptions=
                d.b.a.c_2.t(context)
                .p(url)
                .P(200, 200)
                .c()
                .Q(R.drawable.ps_image_placeholder);
        requestOptions.v0(imageView);
    }
}
