/*
 * Sends one JSON request to the web service for whichever screen built it, and routes failures
 * back to that screen. Each constructor stores the request body, the action name and exactly one
 * caller. makeJsonObjReq then joins the action name onto the base address and queues the request.
 * The shared AppController listener gets every success, while the error listener is the first
 * non-null caller, checked in the order product list, registration, add product, feedback. Callers
 * must construct first and then call makeJsonObjReq; each call queues a fresh request.
 */
package com.telvavik.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telvavik.fragment.AddProductFragement;
import com.telvavik.fragment.FeedbackFragment;
import com.telvavik.fragment.ProductFragment;
import com.zenrizo.AppController;
import com.zenrizo.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequestNetworkManager {

    private String TAG = JsonRequestNetworkManager.class.getSimpleName();
    /**
     * Tag passed with every queued request from this class.
     */
    private String tag_json_obj = "jobj_req";
    JSONObject jsonparam;
    Context c;
    JsonObjectRequest jsonObjReq;
    RegisterActivity activity;
    ProductFragment productFragment;
    AddProductFragement addProductFragement;
    FeedbackFragment feedback;
    String actionname;

    public JsonRequestNetworkManager(ProductFragment productFragment, JSONObject jo, String actionname) {
        this.productFragment = productFragment;
        jsonparam = jo;
        this.actionname = actionname;
    }

    public JsonRequestNetworkManager(RegisterActivity activity, JSONObject jo, String actionname) {
        this.activity = activity;
        jsonparam = jo;
        this.actionname = actionname;
    }

    public JsonRequestNetworkManager(AddProductFragement addProductFragement, JSONObject jo, String actionname) {
        this.addProductFragement = addProductFragement;
        jsonparam = jo;
        this.actionname = actionname;
    }

    /**
     * Unlike the other constructors this one takes a plain Object and casts it, so any argument
     * that is not a JSONObject throws ClassCastException here rather than at send time.
     */
    public JsonRequestNetworkManager(FeedbackFragment f, Object o, String actionname) {
        feedback = f;
        jsonparam = (JSONObject) o;
        this.actionname = actionname;
    }

    public void makeJsonObjReq() throws JSONException {

        // The URL is the service base plus the action name; for action "login.php" the request
        // goes to NewUrl + "login.php". Responses go to the shared AppController listener and
        // errors to the caller whose constructor was used.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(ServerURL.NewUrl + actionname,
                jsonparam, AppController.jsonlistener,
                productFragment != null ? productFragment : activity != null ? activity
                        : addProductFragement != null ? addProductFragement : feedback) {

            // Every request carries these two headers alongside its JSON body; the map is rebuilt
            // on each call.
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("charset", "utf-8");
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);

    }
}
