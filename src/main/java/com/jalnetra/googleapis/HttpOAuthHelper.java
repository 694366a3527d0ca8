/*
 * Exchanges OAuth 2.0 credentials for tokens by sending form-encoded POSTs to a token endpoint.
 * getTokens trades an authorization code for a refresh token and access token pair, and
 * getNewAccessToken trades a refresh token for a new access token. Both read the endpoint from the
 * system property named by TOKENS_URL_SETTING, falling back to TOKENS_URL. Both parse the reply
 * body with convertStreamToJsonObject and require access_token, token_type and expires_in in it.
 * Any Exception inside a request, including JSON errors, reaches the caller wrapped in an
 * IOException.
 */
package com.jalnetra.googleapis;

import android.util.Pair;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@ClassMetadata(clazz = -686456880286423235L, container = -686456880286423235L, user = true)
public class HttpOAuthHelper {
  /**
   * Default token endpoint, used whenever the system property named by TOKENS_URL_SETTING is not
   * set.
   */
  @FieldMetadata(field = 2183893991675256033L)
  private static final String TOKENS_URL = "https://accounts.google.com/o/oauth2/token";

  /** The setting (a system property) that points the token requests at another address. */
  public static final String TOKENS_URL_SETTING = "googleapis.tokens_url";

  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(HttpOAuthHelper.class);
  }

  @MethodMetadata(method = -1136419227587918848L)
  public HttpOAuthHelper()
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-4786993239028754936L,null);
      }
    }
    catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-4786993239028754936L,null);
      }
      throw $exception;
    }
  }

  /**
   * Returns a Pair whose first element is the refresh token and second the access token; e.g. a
   * reply {"access_token":"a","token_type":"Bearer","expires_in":3600} with no refresh_token gives
   * Pair("", "a").
   */
  @MethodMetadata(method = -4849803039796691632L)
  public static Pair<String, String> getTokens(String clientId, String clientSecret,
                                               String code, String redirectUri) throws IOException
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-3514065341617605059L,null,clientId,clientSecret,code,
            redirectUri);
      }
      // The inner try turns every Exception into an IOException, while the outer one only reports
      // whatever escapes and rethrows it.
      try {
        HttpPost post;
        List<NameValuePair> nameValuePair;
        InputStream content;
        JSONObject json;
        String refreshToken;
        String accessToken;

        // The property is read on every call, so changing it takes effect for the next request.
        post = new HttpPost(System.getProperty(TOKENS_URL_SETTING, TOKENS_URL));
        post.setHeader("content-type", "application/x-www-form-urlencoded");

        // Add parameters
        nameValuePair = new ArrayList<NameValuePair>();
        // Fields go in the order code, client_id, client_secret (only when non-null), grant_type,
        // redirect_uri; with a null secret the body has four fields.
        nameValuePair.add(new BasicNameValuePair("code", code));
        nameValuePair.add(new BasicNameValuePair("client_id", clientId));

        // the client secret is optional
        if (clientSecret != null) {
          nameValuePair.add(new BasicNameValuePair("client_secret", clientSecret));
        }

        nameValuePair.add(new BasicNameValuePair("grant_type", "authorization_code"));
        nameValuePair.add(new BasicNameValuePair("redirect_uri", redirectUri));
        post.setEntity(new UrlEncodedFormEntity(nameValuePair));

        // Any status code is accepted here; a reply body without access_token fails at the
        // getString below instead.
        content = new DefaultHttpClient().execute(post).getEntity().getContent();
        json = convertStreamToJsonObject(content);

        accessToken = json.getString("access_token");
        // fail if the response lacks the other expected fields
        json.getString("token_type");
        json.getInt("expires_in");

        // A missing refresh_token yields the empty string, so the pair's first element is never
        // null and callers tell the two cases apart by emptiness.
        if (!json.has("refresh_token")) {
          refreshToken = "";
        }
        else {
          refreshToken = json.getString("refresh_token");
        }
        return new Pair<String, String>(refreshToken, accessToken);
      }
      catch (Exception $exception) {
        // Wrapping leaves IOException as the only checked failure: JSONException, protocol errors
        // and runtime exceptions all become its cause.
        throw new IOException($exception);
      }
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-3514065341617605059L,null,clientId,clientSecret,
            code,redirectUri);
      }
      throw $exception;
    }
  }

  /**
   * Sends no redirect_uri and returns only the access token; any refresh_token in the reply is
   * ignored.
   */
  @MethodMetadata(method = -1271252369643453491L)
  public static String getNewAccessToken(String clientId, String clientSecret,
                                         String refreshToken) throws IOException
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(1487043553229576072L,null,clientId,clientSecret,
            refreshToken);
      }
      try {
        HttpPost post;
        List<NameValuePair> nameValuePair;
        InputStream content;
        JSONObject json;
        String accessToken;
        post = new HttpPost(System.getProperty(TOKENS_URL_SETTING, TOKENS_URL));
        post.setHeader("content-type", "application/x-www-form-urlencoded");

        nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("refresh_token", refreshToken));
        nameValuePair.add(new BasicNameValuePair("client_id", clientId));

        // the client secret is optional
        if (clientSecret != null) {
          nameValuePair.add(new BasicNameValuePair("client_secret", clientSecret));
        }

        // This grant type asks the endpoint to issue an access token from the refresh token rather
        // than from an authorization code.
        nameValuePair.add(new BasicNameValuePair("grant_type", "refresh_token"));

        post.setEntity(new UrlEncodedFormEntity(nameValuePair));
        content = new DefaultHttpClient().execute(post).getEntity().getContent();
        json = convertStreamToJsonObject(content);

        accessToken = json.getString("access_token");
        // fail if the response lacks the other expected fields
        json.getString("token_type");
        json.getInt("expires_in");
        // token_type and expires_in are checked above but not returned to the caller.
        return accessToken;
      }
      catch (Exception $exception) {
        throw new IOException($exception);
      }
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,1487043553229576072L,null,clientId,clientSecret,
            refreshToken);
      }
      throw $exception;
    }
  }

  /**
   * Reads the whole stream as UTF-8 into a string and parses it. A null stream, or an IOException
   * while reading or closing, gives an empty JSONObject, which makes the callers'
   * getString("access_token") fail. Text that is not a JSON object, including an empty body,
   * throws JSONException to the caller.
   */
  @MethodMetadata(method = 1273218675065804160L)
  private static JSONObject convertStreamToJsonObject(InputStream stream) throws JSONException
  {
    try {
      if ($ON_ENTER_TOGGLE) {
        RT.onEnter(-595582838452639045L,null,stream);
      }
      if (stream != null) {
        try {
          String str;
          StringWriter writer;
          writer = new StringWriter();
          char[] buffer;
          BufferedReader reader;
          int b;
          // The buffer is refilled on each pass, and b is how many of its chars are valid; e.g. a
          // 2500-char body is written as 1024, 1024 and 452 chars before read returns -1.
          buffer = new char[1024];
          try {
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 1024);
            while ((b = reader.read(buffer)) != -1) {
              writer.write(buffer, 0, b);
            }
          } catch (UnsupportedEncodingException e) {
          } finally {
            // Closing in finally releases the stream even when reading fails; a failure from close
            // is an IOException and lands in the catch below.
            stream.close();
          }
          str = writer.toString();
          return new JSONObject(str);
        } catch (IOException $exception) {
          return new JSONObject();
        }
      }
      return new JSONObject();
    } catch (Throwable $exception) {
      if ($ON_THROW_TOGGLE) {
        RT.onThrow($exception,-595582838452639045L,null,stream);
      }
      throw $exception;
    }
  }
}
