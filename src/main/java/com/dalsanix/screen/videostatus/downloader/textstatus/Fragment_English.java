/*
 * Shows English text statuses in a vertical list, with a horizontal row of categories above it,
 * fetched through Retrofit and paged as the user scrolls. A full load (CallVideo_Service) resets
 * the page token to "1", clears the list and refills it. The endless scroll listener then calls
 * CallVideo_Service_Loadmore, which sends the current token and appends to the list. Both loads
 * share the static list, the static token and loadmoreCall, so a full load cancels any pending
 * load-more before it starts. The lists are static, so a later onCreateView with both already
 * filled re-attaches adapters instead of fetching. Row callbacks save a rendered bitmap as a JPEG,
 * copy the text to the clipboard, or share it as plain text.
 */
package com.dalsanix.screen.videostatus.downloader.textstatus;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.dalsanix.screen.videostatus.downloader.Adapter.TextstatusAdapter;
import com.dalsanix.screen.videostatus.downloader.Adapter.TextstatusCategoryAdapter;
import com.dalsanix.screen.videostatus.downloader.Lib.EndlessRecyclerViewScrollListener;
import com.dalsanix.screen.videostatus.downloader.Model.TextStutusModel;
import com.dalsanix.screen.videostatus.downloader.Model.TextstatusCategoryResponse;
import com.dalsanix.screen.videostatus.downloader.Model.TextstatuslistResponse;
import com.dalsanix.screen.videostatus.downloader.R;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiClient;
import com.dalsanix.screen.videostatus.downloader.Retrofit.ApiInterface;
import com.dalsanix.screen.videostatus.downloader.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Fragment_English extends Fragment {

    /**
     * Sent as "type" to the category request and as "language" to both list requests. It is set in
     * onCreateView, so it is null until then.
     */
    String language_name;
    /**
     * Static, so fetched rows outlive this fragment's view. The code only ever clears and appends
     * to this object; it never reassigns it, so the adapter built on it keeps seeing the current
     * rows.
     */
    private static ArrayList<TextStutusModel> textstatus_english_list = new ArrayList<>();
    /**
     * Static, and reassigned wholesale to the response's items in CallCategory_Service, where a
     * new adapter is built around the new list.
     */
    private static ArrayList<String> category_english = new ArrayList<>();
    /**
     * Page value sent as "page": "1" for a full load, the server's nextPageToken after each
     * successful reply, or "0" when no token came back, which makes onLoadMore do nothing. It is
     * static, so every instance of this fragment shares it.
     */
    static String responseToken;
    /**
     * Latest load-more request, kept so that CallVideo_Service can cancel it.
     */
    Call<TextstatuslistResponse> loadmoreCall;
    LinearLayoutManager Linearmanager;
    LinearLayoutManager Linearmanager_category;
    RecyclerView recycletextstatus, recyclecategory;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextstatusAdapter adapter;
    TextstatusCategoryAdapter adapter_category;
    LinearLayout internet, nodata;
    Button btn_retry_nodata, btn_retry_internet, top_btn;
    ProgressBar progressBar;
    /**
     * Starts as "New" and changes when a category is tapped; sent as "category" with every list
     * request.
     */
    String category_name;
    private EndlessRecyclerViewScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_textstatus, container, false);
        language_name = "English";
        category_name = "New";

        recycletextstatus = view.findViewById(R.id.recycletextstatus);
        recyclecategory = view.findViewById(R.id.recycle_category);
        internet = view.findViewById(R.id.internet);
        nodata = view.findViewById(R.id.nodata);
        progressBar = view.findViewById(R.id.progress_bar);
        btn_retry_internet = view.findViewById(R.id.retry_internet);
        btn_retry_nodata = view.findViewById(R.id.retry_nodata);
        top_btn = view.findViewById(R.id.flote_top);

        // The floating button scrolls the status list back to its first row.
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycletextstatus.smoothScrollToPosition(0);
            }
        });

        // Only the load-more path shows this bottom progress bar; full loads use the swipe spinner
        // instead.
        progressBar.setVisibility(View.GONE);


        // Statuses scroll vertically, and categories scroll horizontally in their own
        // RecyclerView.
        Linearmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycletextstatus.setLayoutManager(Linearmanager);
        Linearmanager_category = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclecategory.setLayoutManager(Linearmanager_category);

        // The adapter and its callbacks hold the static list itself. Positions passed to the
        // callbacks index straight into textstatus_english_list.
        adapter = new TextstatusAdapter(FacebookSdk.getApplicationContext(), textstatus_english_list, new TextstatusAdapter.DAListener() {
            // Runs only when write permission is already held. Otherwise
            // isStoragePermissionGranted asks for it and this tap saves nothing, so the user has
            // to tap again. The bitmap comes from the adapter; position is not used.
            @Override
            public void onSaveClick(TextStutusModel textStutusModel, int position, Bitmap bm) {
                if (isStoragePermissionGranted()) {
                    String root = Environment.getExternalStorageDirectory().toString();
                    File myDir = new File(root + "/Full Screen Video Status/Text Status");
                    // The result of mkdirs is not checked. If the folder can't be made, the
                    // FileOutputStream below throws and the catch returns before the toast or the
                    // media scan.
                    myDir.mkdirs();
                    // The file name uses a random number from 0 to 9999, for example
                    // "TextStatus-42.jpg". A number already taken is drawn again, so an older
                    // image is never replaced.
                    Random generator = new Random();
                    int n = 10000;
                    n = generator.nextInt(n);
                    String fname = "TextStatus-" + n + ".jpg";
                    File file = new File(myDir, fname);
                    while (file.exists()) file = new File(myDir, "TextStatus-" + generator.nextInt(10000) + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        // The inner finally closes the stream even when compress or flush throws;
                        // the outer catch then logs the error and returns.
                        try {
                            // Quality 100 is the highest JPEG quality setting.
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                        } finally {
                            out.close();
                        }
                        Toast.makeText(FacebookSdk.getApplicationContext(), "save", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Reached only after the file was written and closed, because the catch above
                    // returns on any error.
                    Utils.scanMedia(FacebookSdk.getApplicationContext(), file);
                }
            }

            @Override
            public void onCopyClick(TextStutusModel textStutusModel, int position) {
                // Re-reads the row by position instead of using the model passed in, so position
                // must be a valid index into the static list.
                TextStutusModel textStutusModel1 = textstatus_english_list.get(position);
                Toast.makeText(FacebookSdk.getApplicationContext(), "Copy", Toast.LENGTH_SHORT).show();
                // Before API 11 the older android.text.ClipboardManager (imported above) takes
                // plain text. From API 11 the android.content version takes a ClipData labelled
                // "Text Status".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) FacebookSdk.getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textStutusModel1.getText());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) FacebookSdk.getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData
                            .newPlainText("Text Status", textStutusModel1.getText());
                    clipboard.setPrimaryClip(clip);
                }
            }

            @Override
            public void onShareClick(TextStutusModel textStutusModel, int position) {
                TextStutusModel textStutusModel1 = textstatus_english_list.get(position);
                // ACTION_SEND with a chooser lets the user pick any app that accepts text/plain.
                // startActivity needs this fragment to be attached to an activity.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, textStutusModel1.getText());
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, "Text Status");
                startActivity(Intent.createChooser(share, "Share..."));
            }
        });
        // This first category adapter is not attached here. It is attached only in the re-attach
        // branch below; otherwise CallCategory_Service replaces it. A tap switches the category
        // and does a full reload from page "1".
        adapter_category = new TextstatusCategoryAdapter(getContext(), category_english, new TextstatusCategoryAdapter.Click_ItemListener() {
            @Override
            public void onItemClick(ArrayList<String> list, int itemIndex) {
                category_name = list.get(itemIndex);
                CallVideo_Service();
            }
        });

        // Shows the top button while scrolling down (dy > 0) and hides it on any upward or zero
        // scroll.
        recycletextstatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }

            }
        });

        scrollListener = new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // "0" means the server has no further page
                if (!responseToken.equalsIgnoreCase("0")) {
                    // getActivity() must be non-null, which holds while the fragment is attached.
                    // The same network check is repeated in both retry buttons and in the
                    // first-show path.
                    ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        // Scroll callbacks run only after onCreateView returns, and by then
                        // mSwipeRefreshLayout has been looked up.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };

        recycletextstatus.addOnScrollListener(scrollListener);

        // Looked up after the listeners that refer to it are created; those listeners run later,
        // so the order is safe.
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            mSwipeRefreshLayout.setRefreshing(true);
                            responseToken = "1";
                            // Clearing and notifying right away empties the visible list while the
                            // reload runs.
                            textstatus_english_list.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // Resets the endless listener's counters so that paging starts over
                            // for the refilled list.
                            scrollListener.resetState();
                            CallVideo_Service();
                        }
                    }
            );
            // The same colour is passed four times, so the spinner never changes colour.
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        }

        // Retries a full load of the current category when a connection exists; otherwise it shows
        // the offline panel and stops the spinner.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Same behaviour as the no-data retry button.
        btn_retry_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                } else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        // On first show, nothing is fetched while offline; the retry button or pull-to-refresh
        // starts loading later.
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            internet.setVisibility(View.GONE);
            // Fetching happens when either static list is empty. Otherwise the existing data is
            // re-attached to the new RecyclerViews of this view.
            if (textstatus_english_list.isEmpty() || category_english.isEmpty()) {
                // Both requests go out together and their callbacks can arrive in either order;
                // each one touches only its own list and adapter.
                CallVideo_Service();
                CallCategory_Service();
            } else {
                // adapter was just created above, so this check always passes. The status
                // RecyclerView gets an adapter only here or after a successful full load.
                if (adapter != null) {
                    recycletextstatus.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                if (adapter_category != null) {
                    recyclecategory.setAdapter(adapter_category);
                    adapter_category.notifyDataSetChanged();
                }
            }

        } else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }


        return view;
    }

    /**
     * Requests the category names for language_name. On a body it points category_english at the
     * returned items, builds a new adapter on them and attaches it. A null body or a failure stops
     * the spinner and shows the no-data panel, leaving the status list untouched.
     */
    public void CallCategory_Service() {
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> Params = new HashMap<String, String>();
        Params.put("type", language_name);

        Call<TextstatusCategoryResponse> call = apiService.calljsontextcategory("http://api.example/fullscreenvideostatus/statusdownloader/textstatus_category.php", Params);
        call.enqueue(new Callback<TextstatusCategoryResponse>() {
            @Override
            public void onResponse(Call<TextstatusCategoryResponse> call, final Response<TextstatusCategoryResponse> response) {
                if (response.body() != null) {
                    // Empties the old list object, which the previous category adapter was built
                    // on, before the field is pointed at the response's list.
                    category_english.clear();
                    TextstatusCategoryResponse videostatuslistResponse = response.body();
                    category_english = videostatuslistResponse.items;
                    // Same tap behaviour as the adapter built in onCreateView: set the category,
                    // then do a full reload.
                    adapter_category = new TextstatusCategoryAdapter(getContext(), category_english, new TextstatusCategoryAdapter.Click_ItemListener() {
                        @Override
                        public void onItemClick(ArrayList<String> list, int itemIndex) {
                            category_name = list.get(itemIndex);
                            CallVideo_Service();
                        }
                    });
                    recyclecategory.setAdapter(adapter_category);
                    if (adapter_category != null) {
                        adapter_category.notifyDataSetChanged();
                    }
                    nodata.setVisibility(View.GONE);
                    internet.setVisibility(View.GONE);
                } else {
                    // Retrofit returns a null body for non-2xx replies, so this branch covers HTTP
                    // errors as well.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<TextstatusCategoryResponse> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Full load of page "1" for the current language and category. On success it replaces the list
     * contents and records the next page token.
     */
    public void CallVideo_Service() {

        // The token is reset before it goes into Params, so this request always asks for page "1".
        responseToken = "1";
        // Cancelling the pending load-more stops its late result from appending to the new list.
        // Its onFailure then sees isCanceled().
        if (loadmoreCall != null) loadmoreCall.cancel();
        // The spinner stays on until one of the callbacks below turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        nodata.setVisibility(View.GONE);
        internet.setVisibility(View.GONE);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> Params = new HashMap<String, String>();
        Params.put("language", language_name);
        Params.put("category", category_name);
        Params.put("page", responseToken);

        Call<TextstatuslistResponse> call = apiService.calljsontextstatus("http://api.example/fullscreenvideostatus/statusdownloader/text_status.php", Params);
        call.enqueue(new Callback<TextstatuslistResponse>() {
            @Override
            public void onResponse(Call<TextstatuslistResponse> call, final Response<TextstatuslistResponse> response) {
                if (response.body() != null) {
                    // The list is cleared only once a body arrives, so a network failure keeps the
                    // old rows on screen.
                    textstatus_english_list.clear();
                    TextstatuslistResponse videostatuslistResponse = response.body();
                    // success is compared as the string "true", ignoring case. Any other value
                    // leaves the list empty and hides the spinner without changing the token.
                    if (videostatuslistResponse.success.equalsIgnoreCase("true")) {
                        // Example: a reply carrying nextPageToken "2" makes the next load-more
                        // send page "2". A missing token gives "0", which ends paging.
                        if (videostatuslistResponse.nextPageToken != null) {
                            responseToken = videostatuslistResponse.nextPageToken;
                        } else {
                            responseToken = "0";
                        }
                        // Utils builds the displayed list from the response items, writing into
                        // textstatus_english_list.
                        Utils.listAdWrapper_textstatus(videostatuslistResponse.items, textstatus_english_list);
                        // The first successful full load is where the status RecyclerView gets its
                        // adapter.
                        recycletextstatus.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // The no-data panel stays hidden here, so an unsuccessful reply shows only
                        // an empty list.
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<TextstatuslistResponse> call, Throwable t) {
                // Failure keeps whatever rows are already in the list and shows the no-data panel
                // over them.
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Fetches the page named by responseToken and appends it to the list without clearing. The
     * request is stored in loadmoreCall so a full load can cancel it.
     */
    public void CallVideo_Service_Loadmore() {
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        internet.setVisibility(View.GONE);
        ApiInterface apiService = ApiClient.getClient("https://www.google.com").create(ApiInterface.class);
        Map<String, String> Params = new HashMap<String, String>();
        Params.put("language", language_name);
        Params.put("category", category_name);
        // The token set by the last successful reply, for example "3" after the page-2 reply
        // returned nextPageToken "3".
        Params.put("page", responseToken);


        Call<TextstatuslistResponse> call = apiService.calljsontextstatus("http://api.example/fullscreenvideostatus/statusdownloader/text_status.php", Params);
        // Stored before enqueue, so a full load that starts at any point afterwards can cancel it.
        loadmoreCall = call;
        call.enqueue(new Callback<TextstatuslistResponse>() {
            @Override
            public void onResponse(Call<TextstatuslistResponse> call, final Response<TextstatuslistResponse> response) {
                if (response.body() != null) {
                    TextstatuslistResponse videostatuslistResponse = response.body();
                    if (videostatuslistResponse.success.equalsIgnoreCase("true")) {
                        if (videostatuslistResponse.nextPageToken != null) {
                            responseToken = videostatuslistResponse.nextPageToken;
                        } else {
                            // "0" makes the next onLoadMore skip the request.
                            responseToken = "0";
                        }
                        Utils.listAdWrapper_textstatus(videostatuslistResponse.items, textstatus_english_list);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    } else {
                        // Nothing is appended and the token is left as it was.
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<TextstatuslistResponse> call, Throwable t) {
                // A load-more cancelled by a full load leaves that load's spinner and panel.
                if (!call.isCanceled()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
                // The progress bar is hidden whether or not the call was cancelled.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true below API 23, where the permission is granted at install time, or when the
     * permission is already held. Otherwise it starts the permission request and returns false at
     * once, without waiting for the user's answer.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission is granted", "Permission is granted");
                return true;
            } else {
                Log.v("Permission is revoked", "Permission is revoked");
                // Request code 2 identifies this request in the permission result.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        } else {
            Log.v("Permission is granted", "Permission is granted");
            return true;
        }
    }

}
