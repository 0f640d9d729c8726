/*
 * Sends Volley GET requests to a fixed backend: one for the main JSON data and two for banner
 * images shown in an ImageView. All three methods share one static RequestQueue, created lazily
 * from the Activity of whichever instance first sends a request. A successful data response goes
 * to the listener set with setOnNetworkRequestListener; failures in every method go to the error
 * listener passed to that call, and network failures also show a Toast. When a SwipeRefreshLayout
 * is set, requestData turns its spinner on before sending and off on each outcome.
 */
package com.zendeto.probettingtips;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class NetworkRequest {
    private static final String TAG = "NetworkRequest";

    /**
     * Endpoints read by requestData, loadReklamImg and loadReklamForCategory respectively.
     */
    private String URL = "http://backend.example/macxpanel.php";
    private String REKLAM_URL = "http://backend.example/reklam.json";
    private String REKLAM_URLv2 = "http://backend.example/reklamxpanel.json";


    /**
     * Receives the parsed top-level JSON object of a successful requestData response.
     */
    public interface NetworkRequestListener {
        void onData(JSONObject obj);
    }

    /**
     * Receives a message prefixed "Hata: " for parse or handling failures and "Ağ Hatası: " for
     * Volley errors.
     */
    public interface NetworkRequestErrorListener {
        void onError(String error_msg);
    }

    private NetworkRequestErrorListener errorListener;
    private Activity context;
    private NetworkRequestListener listener;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so one queue serves every NetworkRequest instance for the life of the process.
     */
    private static RequestQueue queue;


    public NetworkRequest(Activity context) {
        this.context = context;
        listener = null;
        refreshLayout = null;
    }

    /**
     * Optional; with no listener a successful response is parsed and then dropped.
     */
    public void setOnNetworkRequestListener(NetworkRequestListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; with null, requestData does no spinner handling.
     */
    public void setRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
    }


    public void requestData(final NetworkRequestErrorListener errorListener) {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(true);
        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A parse failure and an exception thrown inside listener.onData both land in the
                // catch, so a listener failure is reported as a data error.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (listener != null) {
                        listener.onData(jsonObject);
                    }
                    // Stopped only after onData returns, so the listener runs while the refresh
                    // indicator is still shown.
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    errorListener.onError("Hata: " + e.getLocalizedMessage());
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getLocalizedMessage());
                Toast.makeText(context, "Ağ Hatası: " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                errorListener.onError("Ağ Hatası: "+ error.getLocalizedMessage());
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }
        });
        // Created on first use; later calls on any instance reuse the same queue.
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        queue.add(request);
    }

    /**
     * Expects a body shaped {"reklam": {"image": ..., "url": ...}}; loads the image into imgview
     * and makes a tap open url through an ACTION_VIEW intent.
     */
    public void loadReklamImg(final ImageView imgview, final NetworkRequestErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.GET, REKLAM_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject obj = jsonObject.getJSONObject("reklam");
                    final String imageUrl = obj.getString("image");
                    final String url_to_open = obj.getString("url");
                    // Glide bound to the Activity ties this load to that Activity's lifecycle.
                    Glide.with(context).load(imageUrl).into(imgview);
                    imgview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_to_open));
                            context.startActivity(browserIntent);
                        }
                    });
                } catch (Exception e) {
                    // A missing key or malformed JSON leaves imgview as it was and only reports
                    // the error.
                    errorListener.onError("Hata: " + e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getLocalizedMessage());
                Toast.makeText(context, "Ağ Hatası: " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                errorListener.onError("Ağ Hatası: "+ error.getLocalizedMessage());
            }
        });
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        queue.add(request);
    }

    /**
     * Reads the entry under cKey from a JSON object keyed by category; the entry needs "image",
     * "url", "canShow" and "isClickable", and a missing key in it goes to the catch.
     */
    public void loadReklamForCategory(final ImageView imgview, final String cKey, final NetworkRequestErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.GET, REKLAM_URLv2, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A cKey whose value is not a JSON object makes getJSONObject throw, which is
                    // reported through the catch below.
                    if (jsonObject.has(cKey) && jsonObject.getJSONObject(cKey) != null)
                    {
                        JSONObject obj = jsonObject.getJSONObject(cKey);
                        final String imageUrl = obj.getString("image");
                        final String url_to_open = obj.getString("url");
                        // getBoolean accepts true, false or the strings "true" and "false"; any
                        // other value throws into the catch.
                        final boolean showByControl = obj.getBoolean("canShow");
                        final boolean clickable = obj.getBoolean("isClickable");
                        Log.d(TAG, "onResponse: show: " + showByControl + " click: " + clickable + " url: " + imageUrl);
                        if (showByControl) {
                            Glide.with(context).load(imageUrl).into(imgview);
                            if (clickable) {
                                imgview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_to_open));
                                        context.startActivity(browserIntent);
                                    }
                                });
                            } else {
                                // Removes a listener left by an earlier clickable banner on the
                                // same view.
                                imgview.setOnClickListener(null);
                            }
                        } else {
                            // Loading a transparent colour clears any banner shown earlier in this
                            // view, both here and when cKey is absent.
                            Glide.with(context).load(android.R.color.transparent).into(imgview);
                        }
                    } else {
                        Glide.with(context).load(android.R.color.transparent).into(imgview);
                    }
                } catch (Exception e) {
                    errorListener.onError("Hata: " + e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error.getLocalizedMessage());
                Toast.makeText(context, "Ağ Hatası: " + error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                errorListener.onError("Ağ Hatası: "+ error.getLocalizedMessage());
            }
        });
        if (queue == null)
            queue = Volley.newRequestQueue(context);
        queue.add(request);
    }
}
