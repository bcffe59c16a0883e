package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonRequest extends jh<JSONObject> {

	private jj.b<JSONObject> listener;
	private Map<String, String> params;

	public ApiJsonRequest(int method, String url, Map<String, String> params,
						  jj.b<JSONObject> reponseListener, jj.a errorListener) {
		super(method, url, errorListener);
		this.listener = reponseListener;
		this.params = params;
		a(Boolean.TRUE.booleanValue());
	}

	@Override
	protected Map<String, String> m() throws iw {
		return params;
	}

	@Override
	protected jj<JSONObject> a(je response) {
		try {
			// The String constructor throws UnsupportedEncodingException if the charset name from
			// ju.a is unknown.
			String jsonString = new String(response.b, ju.a(response.c));
			return jj.a(new JSONObject(jsonString), ju.a(response));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when decoding or parsing fails; the exception is printed first.
		return  null;
	}

	@Override
	protected void a(JSONObject response) {
		listener.a(response);

	}
	
	

}
