/*
 * Shows two-column grids of categories and languages loaded from a remote JSON service, and opens
 * a detail activity for whichever item is tapped. onCreateView binds the views and checks
 * connectivity. It then either fetches through CallCategory_Service or rebinds the lists cached in
 * the static arrays, which outlive any single fragment instance. Both retry buttons repeat the
 * connectivity check and the fetch. A promo card is filled from static AppConstant fields; when no
 * package name is stored yet, Call_native fetches those fields first. RecyclerTouchListener turns
 * taps on grid rows into ClickListener calls carrying the row's adapter position.
 */
package com.dalsanix.screen.videostatus.downloader.portrait;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalsanix.screen.videostatus.downloader.Adapter.CategoryAdapter;
import com.dalsanix.screen.videostatus.downloader.Adapter.LanguageAdapter;
import com.dalsanix.screen.videostatus.downloader.AppConstant;
import com.dalsanix.screen.videostatus.downloader.Model.CategoryModel;
import com.dalsanix.screen.videostatus.downloader.Model.CategoryResponse;
import com.dalsanix.screen.videostatus.downloader.Model.NativeCustomAdsResponse;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses change only the activity that a tap opens, by overriding getCategoryActivity.
 */
public class FragmentCategory_Portrait extends Fragment {
    GridLayoutManager Gridmanager;
    CategoryAdapter adapter_category;
    LanguageAdapter adapter_language;
    RecyclerView recyclerview_category, recyclerview_langauge;
    /**
     * Static, so these lists survive fragment recreation and are shared with every instance. A
     * successful fetch replaces the whole reference, and the click handlers read whichever list is
     * current at tap time.
     */
    public static ArrayList<CategoryModel> language_array = new ArrayList<>();
    public static ArrayList<CategoryModel> category_array = new ArrayList<>();
    LinearLayout internet, nodata;
    Button btn_retry_nodata, btn_retry_internet;
    ProgressBar progressBar;
    /**
     * Holds the last tapped position, but only for the duration of a click handler.
     */
    int positions;
    RelativeLayout ads_native;
    ImageView ad_icon;
    TextView adtitle, addes;
    Button ad_click;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        ads_native = v.findViewById(R.id.ads_native);
        ad_icon = v.findViewById(R.id.ad_icon);
        adtitle = v.findViewById(R.id.adtitle);
        addes = v.findViewById(R.id.addes);
        ad_click = v.findViewById(R.id.ad_click);
        internet = v.findViewById(R.id.internet);
        nodata = v.findViewById(R.id.nodata);
        btn_retry_internet = v.findViewById(R.id.retry_internet);
        btn_retry_nodata = v.findViewById(R.id.retry_nodata);
        progressBar = v.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        recyclerview_category = v.findViewById(R.id.recyclecategory);
        // A layout manager cannot be attached to two RecyclerViews, so each grid gets a fresh one.
        // This field ends up holding the language grid's manager.
        Gridmanager = new GridLayoutManager(getContext(), 2);
        recyclerview_category.setLayoutManager(Gridmanager);
        recyclerview_category.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerview_category, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The catch absorbs an out-of-range index, such as a position of -1 when the row
                // has no adapter position or a list that was swapped out, so a tap never crashes
                // the screen.
                try {
                    positions = position;
                    CategoryModel category = category_array.get(positions);
                    // The extras keyed "Itemid" and "video_title" carry the tapped item's id and
                    // its name.
                    Intent i = new Intent(getActivity(), getCategoryActivity());
                    i.putExtra("Itemid", category.getId());
                    i.putExtra("video_title", category.getcat_name());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        recyclerview_langauge = v.findViewById(R.id.recyclelanguage);
        Gridmanager = new GridLayoutManager(getContext(), 2);
        recyclerview_langauge.setLayoutManager(Gridmanager);
        recyclerview_langauge.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerview_langauge, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                try {
                    positions = position;
                    CategoryModel category = language_array.get(positions);
                    Intent i = new Intent(getActivity(), getCategoryActivity());
                    i.putExtra("Itemid", category.getId());
                    i.putExtra("video_title", category.getcat_name());
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws if the fragment is no longer attached when the button is
                // pressed.
                ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // A null active network and a disconnected one are treated alike: the no-internet
                // panel is shown and the no-data panel is hidden.
                if (activeNetwork != null) {
                    if (activeNetwork.isConnected()) {
                        internet.setVisibility(View.GONE);
                        // The no-data panel stays as it is here; only a response with a body hides
                        // it again.
                        CallCategory_Service();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }
            }
        });
        btn_retry_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.isConnected()) {
                        internet.setVisibility(View.GONE);
                        CallCategory_Service();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }
            }
        });
        recyclerview_category.setNestedScrollingEnabled(true);
        recyclerview_langauge.setNestedScrollingEnabled(true);
        // This startup check follows the same rules as the retry buttons, except that it may skip
        // the network call.
        ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.isConnected()) {
                internet.setVisibility(View.GONE);
                // Reuse the cached lists when they were already loaded
                if (category_array.isEmpty() && language_array.isEmpty()) {
                    CallCategory_Service();
                } else {
                    // With cached lists, fresh adapters are bound to the existing static data
                    // without any request. Only when both lists are empty does a fetch happen, so
                    // one empty list alongside a filled one is still shown as is.
                    adapter_category = new CategoryAdapter(getContext(), category_array);
                    recyclerview_category.setAdapter(adapter_category);
                    // This cached path turns nested scrolling off again, overriding the setting
                    // made above; the fetch path leaves it on.
                    ViewCompat.setNestedScrollingEnabled(recyclerview_category,false);
                    if (adapter_category != null) {
                        adapter_category.notifyDataSetChanged();
                    }
                    adapter_language = new LanguageAdapter(getContext(), language_array);
                    recyclerview_langauge.setAdapter(adapter_language);
                    ViewCompat.setNestedScrollingEnabled(recyclerview_langauge,false);
                    adapter_language.notifyDataSetChanged();
                }
            } else {
                internet.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
            }
        } else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
        }
        // A non-empty stored package name means promo data was fetched earlier, so the card is
        // filled at once without another request.
        if (null != AppConstant.packagename && !AppConstant.packagename.isEmpty()) {
            call_show_native();
        } else {
            Call_native();
            // The card is hidden right after the request is queued. The response arrives later on
            // the main thread, and call_show_native makes the card visible only if a body came
            // back.
            ads_native.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Shows the progress bar, then queues the category request. A body replaces both static lists
     * and rebinds both grids. A missing body or a transport failure hides the progress bar and
     * shows the no-data panel, whose retry button calls back into this method.
     */
    public void CallCategory_Service() {
        progressBar.setVisibility(View.VISIBLE);
        Call<CategoryResponse> call = ApiClient.getClient("https://www.google.com")
                .create(ApiInterface.class)
                .calljsoncategory(Utils.callcategory());
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(@NonNull Call<CategoryResponse> call
                    , @NonNull Response<CategoryResponse> response) {
                // Retrofit leaves the body null for non-success HTTP codes, so these are handled
                // the same as an empty reply.
                if (null != response.body()) {
                    CategoryResponse categoryResponse = response.body();
                    // The language list is replaced before the category list, and each grid gets a
                    // new adapter rather than an update to the old one.
                    language_array = categoryResponse.language;
                    adapter_language = new LanguageAdapter(getContext(), language_array);
                    recyclerview_langauge.setAdapter(adapter_language);
                    if (adapter_language != null) {
                        adapter_language.notifyDataSetChanged();
                    }
                    category_array = categoryResponse.category;
                    adapter_category = new CategoryAdapter(getContext(), category_array);
                    recyclerview_category.setAdapter(adapter_category);
                    if (adapter_category != null) {
                        adapter_category.notifyDataSetChanged();
                    }
                    // The no-internet panel is hidden as well, since a reply proves the connection
                    // works.
                    nodata.setVisibility(View.GONE);
                    internet.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CategoryResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the promo data and stores its icon, app name, description and package name in the
     * static AppConstant fields, so later fragments skip this request. The card is then filled. A
     * reply without a body changes nothing and leaves the card hidden.
     */
    public void Call_native() {
        Call<NativeCustomAdsResponse> caCall = ApiClient.
                getClient("https://www.google.com").create(ApiInterface.class).callnativecustom(Utils.callnativeads());
        caCall.enqueue(new Callback<NativeCustomAdsResponse>() {
            @Override
            public void onResponse(@NonNull Call<NativeCustomAdsResponse> call, @NonNull Response<NativeCustomAdsResponse> response) {
                if (null != response.body()) {
                    NativeCustomAdsResponse nativeResponse = response.body();
                    AppConstant.icon_image = nativeResponse.icon;
                    AppConstant.appname = nativeResponse.appname;
                    AppConstant.description = nativeResponse.description;
                    AppConstant.packagename = nativeResponse.packagename;
                    call_show_native();
                }
            }

            @Override
            public void onFailure(@NonNull Call<NativeCustomAdsResponse> call, @NonNull Throwable t) {
                ads_native.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the icon with Glide, center-cropped, showing the launcher icon while loading and on
     * error. It also sets the texts and the click target. Any exception is printed and leaves the
     * card's visibility unchanged, so the card only becomes visible when every step before it
     * succeeded.
     */
    public void call_show_native() {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher);
            Glide.with(this)
                    .load(AppConstant.icon_image)
                    .apply(requestOptions)
                    .into(ad_icon);
            adtitle.setText(AppConstant.appname);
            addes.setText(AppConstant.description);
            ad_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package name is read when the button is clicked, not when the card is
                    // bound, so the store page opened always matches the current static value.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AppConstant.packagename));
                    startActivity(browserIntent);
                }
            });
            ads_native.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screen a tapped category or language opens; FragmentCategory_Landscape overrides it.
     */
    protected Class<?> getCategoryActivity() {
        return CategoryActivity_Portrait.class;
    }

    /**
     * Receives the child view and its position. For a tap the position comes from
     * getChildAdapterPosition; for a long press it comes from getChildPosition.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Feeds touch events that land on a child row into a GestureDetector. onClick fires on the
     * event that completes a single tap, while onLongClick fires from the detector's long-press
     * callback. Intercepting always returns false, so the RecyclerView keeps scrolling and child
     * views keep receiving their own events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes the detector report true for the up event that ends a
                    // tap, which is the moment onInterceptTouchEvent dispatches onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The child is looked up under the coordinates of the long-press event itself.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the order of checks, the detector only sees events over a row and only
            // when a listener exists. For example, a finger lifted without moving on the row at
            // adapter position 3 makes the detector return true, giving onClick(child, 3).
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false means this listener never claims the gesture, so onTouchEvent below
            // is not invoked for it.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        /**
         * Requests to stop intercepting are ignored, since this listener never intercepts anyway.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
