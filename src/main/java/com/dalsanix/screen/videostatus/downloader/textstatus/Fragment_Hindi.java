/*
 * Shows Hindi text statuses in a vertically paged list under a horizontal strip of categories,
 * both fetched with Retrofit. onCreateView finds the views and sets up the listeners. It then
 * either starts a full load with CallVideo_Service and CallCategory_Service or, when the static
 * lists already hold data, rebinds them to the new views. Paging state lives in the static
 * responseToken: a full load sends page "1", each successful response stores the next token, and
 * "0" marks the last page, which stops the endless scroll listener from calling
 * CallVideo_Service_Loadmore. A full load cancels any pending load-more through loadmoreCall, and
 * the adapter callbacks save a rendered bitmap as a JPEG, copy the text to the clipboard or share
 * it.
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

public class Fragment_Hindi extends Fragment {

    Button top_btn,btn_retry_nodata,btn_retry_internet;
    RecyclerView recycletextstatus,recyclecategory;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout internet,nodata;
    TextstatusAdapter adapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    ProgressBar progressBar;
    LinearLayoutManager Linearmanager,Linearmanager_category;
    TextstatusCategoryAdapter adapter_category;
    String language_name,category_name;
    /**
     * Static, so the items outlive this fragment's views and are shared by every instance of the
     * class. onCreateView treats a non-empty list as a cache and skips the network. Both service
     * callbacks clear or fill this same list, which is the one the text adapter is built on.
     */
    private static ArrayList<TextStutusModel> textstatus_hindi_list= new ArrayList<>();
    /**
     * Static like the status list, but CallCategory_Service replaces the reference with the
     * response's list instead of filling it. Only adapters built after that response hold the new
     * object.
     */
    private static ArrayList<String> category_hindi=new ArrayList<>();
    /**
     * Page sent as the "page" parameter. It is "1" for a full load and the server's nextPageToken
     * after each successful response. It becomes "0" once no token comes back, and then onLoadMore
     * does nothing. It is static, so it persists with the cached list.
     */
    static String responseToken;
    /**
     * Holds the latest load-more request so CallVideo_Service can cancel it. Without this, a late
     * page from the previous category or refresh could be appended after the new first page.
     */
    Call<TextstatuslistResponse> loadmoreCall;

    public Fragment_Hindi() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_textstatus, container, false);
        // Defaults for the first request: with these, a full load sends language=Hindi,
        // category=New and page=1.
        language_name="Hindi";
        category_name="New";
        recycletextstatus=view.findViewById(R.id.recycletextstatus);
        recyclecategory=view.findViewById(R.id.recycle_category);
        internet=view.findViewById(R.id.internet);
        nodata=view.findViewById(R.id.nodata);
        progressBar=view.findViewById(R.id.progress_bar);
        btn_retry_internet=view.findViewById(R.id.retry_internet);
        btn_retry_nodata=view.findViewById(R.id.retry_nodata);
        top_btn=view.findViewById(R.id.flote_top);
        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycletextstatus.smoothScrollToPosition(0);
            }
        });
        // This bar marks load-more requests only and stays hidden until CallVideo_Service_Loadmore
        // shows it.
        progressBar.setVisibility(View.GONE);
        Linearmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycletextstatus.setLayoutManager(Linearmanager);
        Linearmanager_category = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclecategory.setLayoutManager(Linearmanager_category);

        // Built on the static list itself, so whatever the service callbacks clear or add appears
        // after notifyDataSetChanged. The context passed in is the application context from
        // FacebookSdk, not the fragment's.
        adapter = new TextstatusAdapter(FacebookSdk.getApplicationContext(), textstatus_hindi_list, new TextstatusAdapter.DAListener() {
            @Override
            public void onSaveClick(TextStutusModel statusModel, int position, Bitmap final_bitmap) {
                // On Android 6 and later a missing permission is requested and the check returns
                // false, so this tap saves nothing. Tapping save again after the permission is
                // granted writes the file.
                if (isStoragePermissionGranted()) {
                    String strDirectory = Environment.getExternalStorageDirectory().toString()+"/Full Screen Video Status/"+"Text Status";
                    File imageFileFolder = new File(strDirectory);
                    // mkdirs creates any missing parent folders and its result is ignored. If the
                    // folder cannot be made, the write below fails and is caught.
                    imageFileFolder.mkdirs();
                    Random generator = new Random();
                    int n = 10000;
                    // nextInt(10000) gives 0 to 9999, so file names run from TextStatus-0.jpg to
                    // TextStatus-9999.jpg. A number already taken is drawn again, so no earlier
                    // image is overwritten.
                    n = generator.nextInt(n);
                    String fname = "TextStatus" + "-" + n + ".jpg";
                    File file = new File(imageFileFolder, fname);
                    while (file.exists()) file = new File(imageFileFolder, "TextStatus" + "-" + generator.nextInt(10000) + ".jpg");
                    try {
                        FileOutputStream mFileOutputStream = new FileOutputStream(file);
                        try {
                            // Quality 100 is the highest JPEG setting. A failure while writing is
                            // printed and ends the save before the toast and the media scan.
                            final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
                            mFileOutputStream.flush();
                        } finally {
                            mFileOutputStream.close();
                        }
                        Toast.makeText(FacebookSdk.getApplicationContext(), "save" , Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                    // Reached only after a successful write, and it receives the file actually
                    // written, which may carry a redrawn number.
                    Utils.scanMedia(FacebookSdk.getApplicationContext(),file);
                }
            }
            @Override
            public void onCopyClick(TextStutusModel textStutusModel, int position) {
                // The incoming model is replaced by the list entry at the adapter position, so the
                // copied text is whatever the shared list holds there.
                textStutusModel = textstatus_hindi_list.get(position);
                Toast.makeText(FacebookSdk.getApplicationContext(), "Copy", Toast.LENGTH_SHORT).show();
                // Before API 11 only the text-only android.text.ClipboardManager exists. From API
                // 11 the content version is used, and it takes a ClipData labelled "Text Status".
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) FacebookSdk.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textStutusModel.getText());

                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) FacebookSdk.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Text Status", textStutusModel.getText());
                    clipboard.setPrimaryClip(clip);
                }

            }

            @Override
            public void onShareClick(TextStutusModel textStutusModel, int position) {
                // Like copy, this reads the entry from the shared list at the position. The
                // chooser lets the user pick the receiving app, and the subject extra is "Text
                // Status".
                TextStutusModel textStutusModel1 = textstatus_hindi_list.get(position);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, textStutusModel1.getText());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Text Status");
                startActivity(Intent.createChooser(sendIntent, "Share..."));


            }
        });

        // Created here but attached to recyclecategory only when cached categories are rebound
        // below. On a fresh load, CallCategory_Service builds and attaches its own adapter.
        adapter_category = new  TextstatusCategoryAdapter(getContext(), category_hindi, new  TextstatusCategoryAdapter.Click_ItemListener() {
            @Override
            public void onItemClick(ArrayList<String> list, int itemIndex) {
                // Choosing a category restarts from page 1 through CallVideo_Service, which also
                // cancels any load-more still running for the old category.
                category_name=list.get(itemIndex);
                CallVideo_Service();

            }
        });

        recycletextstatus.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical change. Scrolling down shows the back-to-top button;
                // scrolling up or a zero change hides it.
                if (dy > 0) {
                    top_btn.setVisibility(View.VISIBLE);
                } else {
                    top_btn.setVisibility(View.GONE);
                }
            }
        });

        // Built on Linearmanager, the same manager the status list uses, so onLoadMore is judged
        // against that list's positions.
        scrollListener = new EndlessRecyclerViewScrollListener(Linearmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // A token of "0" means the last page has been loaded, so no request is made.
                // Otherwise the connection is checked first. Without one, the internet panel
                // replaces the no-data panel and the refresh spinner stops.
                if(!responseToken.equalsIgnoreCase("0")) {
                    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected) {
                        internet.setVisibility(View.GONE);
                        CallVideo_Service_Loadmore();
                    } else {
                        internet.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        // Adds the scroll listener to RecyclerView
        recycletextstatus.addOnScrollListener(scrollListener);

        // Found after the listeners above are made but before the initial fetch at the end of this
        // method. That fetch calls setRefreshing on this layout through CallVideo_Service.
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        if(mSwipeRefreshLayout!=null)
        {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resets paging before refetching. The token returns to "1" and the cleared
                    // list is drawn empty. resetState lets the endless listener count pages from
                    // the start again, so it can fire when the new items near their end.
                    mSwipeRefreshLayout.setRefreshing(true);
                    responseToken="1";
                    textstatus_hindi_list.clear();
                    if (adapter!=null) {
                        adapter.notifyDataSetChanged();
                    }
                    scrollListener.resetState();
                    CallVideo_Service();
                }

            });
            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary,
                    R.color.colorPrimary,R.color.colorPrimary);
        }

        // Both retry buttons do the same thing: with an active network they hide the internet
        // panel and rerun the full status load. Categories are not fetched again here.
        btn_retry_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if(isConnected) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                }
                else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        btn_retry_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                if(isConnected) {
                    internet.setVisibility(View.GONE);
                    CallVideo_Service();
                }
                else {
                    internet.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });


        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        if(isConnected) {
            internet.setVisibility(View.GONE);
            // Fetch when either static list is empty, as on a first launch. Otherwise the cached
            // items are rebound to the new views.
            if(textstatus_hindi_list.isEmpty() || category_hindi.isEmpty()) {
                CallVideo_Service();
                CallCategory_Service();
            }
            else
            {
                // The adapters were built above, so these branches run. Rebinding is needed
                // because the RecyclerViews were just inflated and have no adapter yet.
                if (adapter != null) {
                    recycletextstatus.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                if (adapter_category != null) {
                    recyclecategory.setAdapter(adapter_category);
                    adapter_category.notifyDataSetChanged();
                }
            }
        }
        else {
            internet.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
        return view;
    }

    /**
     * Fetches the category names for language_name, which is sent as the "type" parameter. When a
     * body arrives, the method swaps in the response's list and a fresh adapter whose clicks work
     * like the one made in onCreateView. A null body stops the refresh spinner and hides the
     * no-data panel, while a failure shows that panel. The call is not stored, so a full load
     * cannot cancel it.
     */
    public void CallCategory_Service() {

        final ApiInterface apiInterface;
        String base_url="https://www.google.com";
        apiInterface = ApiClient.getClient(base_url).create(ApiInterface.class);
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("type", language_name);

        Call<TextstatusCategoryResponse> detail_call = apiInterface.calljsontextcategory("http://status-api.example/fullscreenvideostatus/statusdownloader/textstatus_category.php", jsonParams);
        detail_call.enqueue(new Callback<TextstatusCategoryResponse>() {
            @Override
            public void onResponse(Call<TextstatusCategoryResponse> call, Response<TextstatusCategoryResponse> response) {
                if (response.body() != null) {
                    category_hindi.clear();
                    category_hindi = response.body().items;
                    adapter_category = new  TextstatusCategoryAdapter(getContext(), category_hindi, new  TextstatusCategoryAdapter.Click_ItemListener() {
                        @Override
                        public void onItemClick(ArrayList<String> list, int itemIndex) {
                            category_name=list.get(itemIndex);
                            CallVideo_Service();

                        }
                    });
                    recyclecategory.setAdapter(adapter_category);
                    if (adapter_category != null) {
                        adapter_category.notifyDataSetChanged();
                    }
                    nodata.setVisibility(View.GONE);
                    internet.setVisibility(View.GONE);
                }
                else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.GONE);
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
     * Loads page 1 for the current language and category and replaces the list. It resets the
     * token, cancels a pending load-more and shows the refresh spinner while the request runs.
     * This call is not kept, so when two full loads overlap, the list ends up with whichever
     * response arrives last.
     */
    public void CallVideo_Service() {
        responseToken="1";
        if (loadmoreCall != null) loadmoreCall.cancel();
        mSwipeRefreshLayout.setRefreshing(true);
        nodata.setVisibility(View.GONE);
        internet.setVisibility(View.GONE);
        final ApiInterface apiInterface;
        String base_url="https://www.google.com";
        apiInterface = ApiClient.getClient(base_url).create(ApiInterface.class);
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("language", language_name);
        jsonParams.put("category", category_name);
        jsonParams.put("page", responseToken);
        Call<TextstatuslistResponse> detail_call = apiInterface.calljsontextstatus("http://status-api.example/fullscreenvideostatus/statusdownloader/text_status.php", jsonParams);
        detail_call.enqueue(new Callback<TextstatuslistResponse>() {
            @Override
            public void onResponse(Call<TextstatuslistResponse> call, Response<TextstatuslistResponse> response) {
                if (response.body() != null) {
                    // Clearing here, not before enqueueing, keeps the previous page visible while
                    // the request is running. A null body leaves the list as it was.
                    textstatus_hindi_list.clear();
                    TextstatuslistResponse JsonResponse=response.body();
                    // success is compared ignoring case, so "TRUE" also counts. For example, a
                    // nextPageToken of "2" makes the next load-more ask for page 2. A missing
                    // token stores "0", which ends paging.
                    if(JsonResponse.success.equalsIgnoreCase("true"))
                    {
                        if(JsonResponse.nextPageToken!=null) {
                            responseToken = JsonResponse.nextPageToken;
                        }
                        else {
                            responseToken="0";
                        }
                        Utils.listAdWrapper_textstatus(JsonResponse.items,textstatus_hindi_list);
                        // Setting the adapter here also covers a fresh start, where
                        // recycletextstatus has no adapter attached yet.
                        recycletextstatus.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    }
                    else {
                        // The server answered without success. The list was already cleared above,
                        // so it is redrawn empty under the no-data panel.
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    // A null body leaves the earlier items in place but still shows the no-data
                    // panel.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<TextstatuslistResponse> call, Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
                nodata.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Appends the page named by responseToken to the shared list without clearing it. The request
     * is stored in loadmoreCall so a full load can cancel it. The bottom progress bar, not the
     * refresh spinner, shows while it runs.
     */
    public void CallVideo_Service_Loadmore() {
        progressBar.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        internet.setVisibility(View.GONE);
        final ApiInterface apiInterface;
        String base_url="https://www.google.com";
        apiInterface = ApiClient.getClient(base_url).create(ApiInterface.class);
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("language", language_name);
        jsonParams.put("category", category_name);
        jsonParams.put("page", responseToken);
        Call<TextstatuslistResponse> detail_call = apiInterface.calljsontextstatus("http://status-api.example/fullscreenvideostatus/statusdownloader/text_status.php", jsonParams);
        loadmoreCall = detail_call;
        detail_call.enqueue(new Callback<TextstatuslistResponse>() {
            @Override
            public void onResponse(Call<TextstatuslistResponse> call, Response<TextstatuslistResponse> response) {
                if (response.body() != null) {
                    TextstatuslistResponse JsonResponse=response.body();
                    if(JsonResponse.success.equalsIgnoreCase("true"))
                    {
                        if(JsonResponse.nextPageToken!=null) {
                            responseToken = JsonResponse.nextPageToken;
                        }
                        else {
                            responseToken="0";
                        }
                        // Items are added after those already in the shared list, and
                        // notifyDataSetChanged then redraws the whole list.
                        Utils.listAdWrapper_textstatus(JsonResponse.items,textstatus_hindi_list);
                        adapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        internet.setVisibility(View.GONE);
                    }
                    else {
                        // An unsuccessful answer keeps the items already shown and raises no
                        // panel. The token is left unchanged, so any later load-more asks for the
                        // same page.
                        mSwipeRefreshLayout.setRefreshing(false);
                        nodata.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else {
                    // A null body shows the no-data panel over the items already loaded and hides
                    // the bottom bar.
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<TextstatuslistResponse> call, Throwable t) {
                // A network failure during load-more shows the no-data view over the items already
                // loaded; a load-more cancelled by a full load leaves that load's spinner and panel.
                if (!call.isCanceled()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    nodata.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true when writing to external storage is allowed. From Android 6 the grant is
     * checked at run time. If it is missing, the system dialog is requested with request code 2
     * and false is returned at once, without waiting for the user's answer. Earlier versions grant
     * the permission at install, so the method returns true.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission is granted","Permission is granted");
                return true;
            } else {
                Log.v("Permission is revoked","Permission is revoked");
                // The request is made from getActivity(), so the answer is delivered to the host
                // activity.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        }
        else {
            Log.v("Permission is granted","Permission is granted");
            return true;
        }
    }
}
