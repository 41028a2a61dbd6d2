/*
 * Shows a form for submitting a product to the server. On view creation, init wires up the fields
 * and chains the keyboard Next action from company to name, package, MRP and composition. It also
 * posts the shared jsonObject, which is still empty at that point, to get_all_company.php, and
 * onResponse fills the company field's drop-down with the returned company names. Pressing the add
 * button or Done on the composition field runs validationAddProduct. That method stops at the
 * first empty or hint-valued field; otherwise it writes all five values into the same jsonObject
 * and posts it to user_products.php through JsonRequestNetworkManager.
 */
package com.telvavik.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.telvavik.businessobject.MedicineInfo;
import com.telvavik.businessobject.MedicineResponse;
import com.telvavik.network.JsonRequestNetworkManager;
import com.telvavik.network.ServerURL;
import com.zenrizo.AppController;
import com.vts.pismobileversion.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the view and as the Volley success and error listener for the
 * company-list request.
 */
@SuppressLint("CutPasteId")
public class AddProductFragement extends Fragment implements View.OnClickListener,Response.Listener<JSONObject>, Response.ErrorListener {
	
	/**
	 * Form fields. companyNameATV is declared as an EditText, but onResponse casts it to
	 * AutoCompleteTextView, so the frag_cmpny_atedt view must be an AutoCompleteTextView.
	 */
	EditText productNameEDT,productPkgEDT,mrpEDT,companyNameATV,cmpstion;
	Button addproductBTN; 
	/**
	 * Copies of the field texts, taken again on each validationAddProduct call.
	 */
	String  productnameSTR,productpkgSTR,mrpSTR,companyNameSTR;
	View view;
	RelativeLayout mainRelay;
	/**
	 * Company entries from the last get_all_company.php reply; getAllCompanyname reads names from
	 * this list.
	 */
	ArrayList<MedicineInfo>  cmpnylist;
	String searchString;
	/**
	 * Last parsed reply; the company-list listener and the add-product listener both overwrite it.
	 */
	MedicineResponse mr;
	// Progress dialog
	ProgressDialog pd;
	private String cmpstr;
	ImageView backIMG;
	/**
	 * Request body shared by both requests. It is empty when the company list is requested, then
	 * validationAddProduct fills it with the product fields. JSONObject.put replaces existing
	 * keys, so repeated submits overwrite values rather than adding them twice.
	 */
	JSONObject jsonObject;
	/**
	 * Tag under which the company-list request is queued in AppController.
	 */
	private String tag_json_obj = "jobj_req";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The view must be stored before init runs, because init finds every field through it.
		 view = inflater.inflate(R.layout.fragment_addproduct, container, false);
		   init(); 
		 
		return view;
	}

	private void init() {
		jsonObject = new JSONObject();
		productNameEDT = (EditText) view.findViewById(R.id.fap_name_edt);
		productPkgEDT = (EditText) view.findViewById(R.id.fap_packege_edt);	
		cmpstion =(EditText) view.findViewById(R.id.cmp_edt_vw);
		mrpEDT = (EditText) view.findViewById(R.id.fap_mrp_edt);		
		addproductBTN = (Button) view.findViewById(R.id.fap_add_product_btn);	
		companyNameATV = (EditText)view.findViewById(R.id.frag_cmpny_atedt);
		addproductBTN.setOnClickListener(this);
		  // Each editor listener moves focus to the next field on Next. Returning false leaves the
		  // action unconsumed, so the keyboard's default handling still runs.
		  companyNameATV.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId==EditorInfo.IME_ACTION_NEXT){
						
						productNameEDT.requestFocus();
					}
					return false;
				}
			});
		  productNameEDT.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId==EditorInfo.IME_ACTION_NEXT){
						
						productPkgEDT.requestFocus();
					}
					return false;
				}});
		  productPkgEDT.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					
					if(actionId==EditorInfo.IME_ACTION_NEXT){						
						mrpEDT.requestFocus();
					}
					return false;
				}
			});
		  mrpEDT.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId==EditorInfo.IME_ACTION_NEXT){
						
						cmpstion.requestFocus();
					}
					return false;
				}
			});
		  // Done on the last field submits the form the same way the add button does.
		  cmpstion.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId==EditorInfo.IME_ACTION_DONE){
						try {
							validationAddProduct();
						} catch (JSONException e) {
							Log.e("error in editor", e.getMessage(),e);
						}
					}
					return false;
				}
			});  

			// Runs on every view creation, so each new view fetches the company list again.
			makeJsonObjReq();
	}

	

	public void makeJsonObjReq() {
		
		String url = ServerURL.NewUrl+"get_all_company.php";
		
		// Because a body is passed, Volley sends this request as a POST; this fragment receives
		// both the reply and any error.
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, jsonObject,this,this) {
	 
	        @Override
	        public Map<String, String> getHeaders() throws AuthFailureError {
	            HashMap<String, String> headers = new HashMap<String, String>();
	            // The headers declare a JSON body encoded as UTF-8.
	            headers.put("Content-Type", "application/json");
	            headers.put("charset", "utf-8");
	            return headers;
	        }
	    };
	   AppController.getInstance().addToRequestQueue(jsonObjReq,tag_json_obj);  
	}
	@Override
	public void onClick(View v) {
		// Only the add button is handled; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.fap_add_product_btn:
				try {
					validationAddProduct();
				} catch (JSONException e) {
				 
					e.printStackTrace();
				}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Checks the fields in a fixed order and reports only the first failure: product name,
	 * company, package, MRP, then composition. A field fails when it is empty or equals its hint
	 * text, ignoring case. For example, an MRP of "mrp" matches "MRP", so it is rejected, the
	 * error is set on the MRP field and focus moves there.
	 */
	private void validationAddProduct() throws JSONException {
		productnameSTR = productNameEDT.getText().toString(); 
		productpkgSTR = productPkgEDT.getText().toString();
		mrpSTR = mrpEDT.getText().toString();
		cmpstr =cmpstion.getText().toString();
		companyNameSTR = companyNameATV.getText().toString();
		
		
		if(productnameSTR.equalsIgnoreCase("PRODUCT NAME")||productnameSTR.equalsIgnoreCase("")){
			productNameEDT.requestFocus();
			productNameEDT.setError("This field should not empty");
		}else if(companyNameSTR.equalsIgnoreCase("COMPANY NAME")||companyNameSTR.equalsIgnoreCase("")){
			companyNameATV.requestFocus();
			companyNameATV.setError("This field should not empty");
			
		}else if(productpkgSTR.equalsIgnoreCase("PRODUCT PACKAGE")||productpkgSTR.equalsIgnoreCase("")){
			productPkgEDT.requestFocus();
			productPkgEDT.setError("This field should not empty");
			
		}else if(mrpSTR.equalsIgnoreCase("MRP")||mrpSTR.equalsIgnoreCase("")){
			mrpEDT.requestFocus();
			mrpEDT.setError("This field should not empty");
		}else if(companyNameSTR.equalsIgnoreCase("COMPANY NAME")||companyNameSTR.equalsIgnoreCase("")){
			companyNameATV.requestFocus();
			companyNameATV.setError("This field should not empty");
		}else if(cmpstr.equalsIgnoreCase("COMPOSITION")||cmpstr.equalsIgnoreCase("")){
			cmpstion.requestFocus();
			cmpstion.setError("This field should not empty");
		}else{
			
			// All checks passed, so the values go into the shared jsonObject under the server's
			// field names.
			jsonObject.put("c_name", companyNameSTR);
			jsonObject.put("user_product_name", productnameSTR);
			jsonObject.put("user_package", productpkgSTR);
			jsonObject.put("user_mrp",mrpSTR);
			jsonObject.put("user_composition", cmpstr);			
			
			// The reply listener is stored in the static AppController.jsonlistener before the
			// request starts. The reply's msg is shown as a toast on the application, so it is
			// shown even after this fragment is detached.
			AppController.jsonlistener=new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Gson gson = new Gson();
					mr  = gson.fromJson(response.toString(), MedicineResponse.class);
					Toast.makeText(AppController.getInstance(), mr.getMsg(), Toast.LENGTH_SHORT).show();
				}
			};
			// The request is built from this fragment, the filled body and the script name
			// user_products.php; a JSONException raised while sending is only printed.
			JsonRequestNetworkManager jrnnew = new JsonRequestNetworkManager(this, jsonObject, "user_products.php");
			try {
				jrnnew.makeJsonObjReq();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			
		}
		
	}


	
	@Override
	public void onErrorResponse(VolleyError error) {
		// A failed request shows the request_failed string as a short toast on the application
		// context, which does not depend on this fragment still being attached.
		Toast.makeText(AppController.getInstance(), R.string.request_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResponse(JSONObject response) {
		// Parses the company-list reply and rebinds the company field's drop-down to the names, in
		// reply order.
		mr = new Gson().fromJson(response.toString(), MedicineResponse.class);
		cmpnylist = mr.getData();
		((AutoCompleteTextView) companyNameATV).setAdapter(new ArrayAdapter<String>(companyNameATV.getContext(),
				android.R.layout.simple_dropdown_item_1line, getAllCompanyname()));
	}
	/**
	 * Maps each entry to its company name, keeping the list order and any duplicates.
	 */
	private ArrayList<String> getAllCompanyname() {
		ArrayList<String> cmnynames = new ArrayList<String>();
		for (MedicineInfo  mi : cmpnylist) {
			cmnynames.add(mi.getC_name());
		}
		return cmnynames;
	}
}
