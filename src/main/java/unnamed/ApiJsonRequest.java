/*
 * Volley request that sends a map of form parameters and delivers the response body parsed as a
 * JSONObject. parseNetworkResponse decodes the bytes with the charset named in the response
 * headers and builds a cache entry from those headers. Any decoding or JSON failure becomes a
 * ParseError, which Volley routes to the error listener, while deliverResponse hands each success
 * to the response listener.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends Request<JSONObject> {

	private Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public ApiJsonRequest(int method, String url, Map<String, String> params,
						  Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = responseListener;
		this.params = params;
		// Responses may be stored and reused as their cache headers allow.
		setShouldCache(true);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The String constructor throws UnsupportedEncodingException if the charset name from
			// HttpHeaderParser.parseCharset is unknown.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not a JSON object, such as an array or an HTML page, ends here.
			return Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);

	}
	
	

}
