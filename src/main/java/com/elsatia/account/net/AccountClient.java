/*
 * Sends account, binding and payment requests to a backend over HTTP with OkHttp, through one
 * shared instance whose ActivityContext supplies the base URL, app id and app secret. Every method
 * builds a JSON body, creates a client with 10-second timeouts, POSTs to a path under the base
 * URL, and enqueues the call. Each method therefore returns at once, and the result arrives later
 * through the given callback on an OkHttp worker thread. Login, register and token-refresh replies
 * all go through handleAccountResponse to become an Account. The bind, payment and URL methods
 * check for HTTP 200 and a zero "c" field themselves.
 */
package com.elsatia.account.net;

import android.util.Base64;
import android.util.Log;

import com.elsatia.account.Account;
import com.elsatia.common.ActivityContext;
import com.elsatia.support.DeviceIdentifier;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountClient {
    /**
     * Double-checked locking: the inner null check stops two racing threads from each creating an
     * instance, and volatile makes the published instance visible to all threads.
     */
    private volatile static AccountClient instance;
    /**
     * Source of the base URL, app id and app secret for every request.
     */
    private ActivityContext config;

    /**
     * Content type for every request body; all calls here are JSON POSTs.
     */
    private final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    private AccountClient(ActivityContext config) {
        this.config = config;
    }

    /**
     * Only the first config passed in is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static AccountClient getInstance(ActivityContext config) {
        if (instance == null) {
            synchronized (AccountClient.class) {
                if (instance == null) {
                    instance = new AccountClient(config);
                }
            }
        }
        return instance;
    }

    // 三方登录
    public void loginThirdParty(String thirdPartyId, String thirdPartyName, int thirdPartyType, String bindId, AccountCallback callback) {
        // An empty id fails synchronously on the caller's thread before any request is made; a
        // null id throws here instead.
        if (thirdPartyId.isEmpty()) {
            callback.onFailure();
            return;
        }
        // Type 2 ids are prefixed with the app id, so app id A and id xyz become A_xyz. The
        // prefixed form is both signed and sent.
        if (thirdPartyType == 2) {
            thirdPartyId = config.getAppId() + "_" + thirdPartyId;
        }
        // MD5 over app id, id, name, type, bind id and app secret joined with no separators, in
        // exactly this order. Changing the order or the fields changes the sign sent, while the
        // secret itself never goes into the body.
        String sign = DeviceIdentifier.md5(config.getAppId() + thirdPartyId + thirdPartyName + thirdPartyType + bindId + config.getAppSecret());
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("app_id", config.getAppId());
            bodyJson.put("third_party_id", thirdPartyId);
            bodyJson.put("third_party_name", thirdPartyName);
            bodyJson.put("third_party_type", thirdPartyType);
            bodyJson.put("device_id", bindId);
            bodyJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A new client is built on every call rather than shared; connect, read and write each
        // time out after 10 seconds.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // The JSON text built above becomes the POST body with the UTF-8 JSON media type.
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson.toString());
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/java/auth/login/third");
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Freedom", "url: " + config.getBaseUrl() + "/java/auth/login/third");
        // enqueue returns immediately, and the Callback methods below run later on an OkHttp
        // background thread, so the AccountCallback is never invoked on the caller's thread for a
        // network result.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 code still has its body read here and is turned into a failure by
                // handleAccountResponse; only a missing body fails directly.
                int code = response.code();
                if (response.body() != null) {
                    // string() reads the whole body into memory and consumes it, so it cannot be
                    // read a second time.
                    String body = response.body().string();
                    Log.d("Free", "code: " + code);
                    handleAccountResponse(code, body, callback);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    // register
    public void register(String username, String password, AccountCallback callback) {
        // The sign covers app id, username, password and secret in that order. The body carries
        // only app_id and sign, while the credentials themselves travel in the Authorization
        // header.
        String sign = DeviceIdentifier.md5(config.getAppId() +  username + password + config.getAppSecret());
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("app_id", config.getAppId());
            bodyJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson.toString());
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/java/auth/regist");
        // Basic credentials are username and password joined by a colon and base64-encoded, so
        // user u and password p encode the text u:p.
        String basicAuth = "Basic " + DeviceIdentifier.encodeBase64(username + ":" + password);
        builder.addHeader("Authorization", basicAuth);
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/java/auth/regist");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code);
                    // A register reply is parsed exactly like a login, so success hands back a
                    // ready Account.
                    handleAccountResponse(code, body, callback);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    // loginUsername
    public void loginUsername(String username, String password, AccountCallback callback) {
        // Same request shape and sign formula as register; only the path differs.
        String sign = DeviceIdentifier.md5(config.getAppId() + username + password + config.getAppSecret());
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("app_id", config.getAppId());
            bodyJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson.toString());
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/java/auth/login/username");
        // Credentials go in the header exactly as in register, not in the JSON body.
        String basicAuth = "Basic " + DeviceIdentifier.encodeBase64(username + ":" + password);
        builder.addHeader("Authorization", basicAuth);
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/java/auth/login/username");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code);
                    handleAccountResponse(code, body, callback);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Unlike the other logins, no sign is computed, the device id goes out unprefixed as
     * third_party_id, and the path sits under app_user_v2. The reply is still parsed by
     * handleAccountResponse.
     */
    public void loginInstantGame(String deviceId, AccountCallback callback) {
        // 构造请求体JSON
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("app_id", config.getAppId());
            bodyJson.put("third_party_id", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // 构造请求体
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson.toString());

        // 构造请求
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/app_user_v2/login_instant_game");
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/app_user_v2/login_instant_game");

        // 发起请求
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code);
                    // Same Account parsing as the other logins.
                    handleAccountResponse(code, body, callback);
                } else {
                    callback.onFailure();
                }
            }
        });
    }


    public void bindFacebook(String token, String fbId, String name, BindCallback callback) {
        // The Facebook id is always prefixed with the app id here, whereas loginThirdParty
        // prefixes only type 2 ids. So app id A and id 42 are sent as A_42.
        fbId = config.getAppId() + "_" + fbId;
        String bodyJson = "";
        JSONObject jsonObject = new JSONObject();

        // Add your data to the JSON object
        try {
            jsonObject.put("fb_id", fbId);
            jsonObject.put("fb_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bodyJson = jsonObject.toString();

        // Create the OkHttpClient instance with the desired settings
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Create the request body with the JSON data
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson);

        // Build the request with the POST method and the request body
        Request.Builder builder = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(config.getBaseUrl() + "/java/auth/bind/fb");
        // The bearer token from the current account authorizes the bind; nothing here changes any
        // stored Account.
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/java/auth/bind/fb");
        // Send the request and handle the response
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    // The whole reply body is logged here, while the login methods log only the
                    // status code.
                    Log.d("Free", "code: " + code + ", body: " + body);
                    // Success needs both HTTP 200 and c == 0 in the reply. Any other c, a body
                    // that is not JSON, or one without c gives onFailure.
                    if (code == 200) {
                        try {
                            JSONObject json = new JSONObject(body);
                            if (json.getInt("c") == 0) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }


    /**
     * Same flow as bindFacebook but sends only the email, unchanged, to the email bind path, with
     * the same bearer token header.
     */
    public void bindEmail(String token, String email, BindCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // The body is the JSON object holding only the email field.
        RequestBody requestBody = RequestBody.create(jsonMediaType, jsonObject.toString());
        Request.Builder builder = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(config.getBaseUrl() + "/java/auth/bind/email");
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/java/auth/bind/email");
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code + ", body: " + body);
                    // Same success rule as bindFacebook: HTTP 200 and c == 0.
                    if (code == 200) {
                        try {
                            JSONObject json = new JSONObject(body);
                            if (json.getInt("c") == 0) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }


    /**
     * Shared result path for login, register and refresh. Only HTTP 200 with c == 0 builds an
     * Account; everything else calls onFailure. The getString, getInt and getLong calls throw when
     * a key is missing, so a reply lacking any of the nine fields fails as a whole instead of
     * producing a partial Account.
     */
    private void handleAccountResponse(int code, String body, AccountCallback callback) {
        if (code == 200) {
            try {
                JSONObject json = new JSONObject(body);
                if (json.getInt("c") == 0) {
                    // All account fields come from the nested d object, not from the top level of
                    // the reply.
                    JSONObject info = json.getJSONObject("d");
                    // exceed_time is divided by 1000 before storing, so 1,700,000,000,000 becomes
                    // 1,700,000,000 seconds. That is the unit isNearExpiry compares with the
                    // current time.
                    long expiredTime = info.getLong("exceed_time");
                    Account account = new Account();
                    account.setUserId(info.getString("uid"));
                    account.setBindType(info.getInt("bind"));
                    account.setToken(info.getString("access_token"));
                    account.setRegTime(info.getString("reg_time"));
                    account.setDevice(info.getString("device"));
                    account.setFbId(info.getString("fb_id"));
                    account.setFbName(info.getString("fb_name"));
                    account.setEmail(info.getString("email"));
                    account.setExpiredTime(expiredTime / 1000);
                    // onSuccess runs on the OkHttp thread, and the Account is passed on without
                    // being saved here.
                    callback.onSuccess(account);
                } else {
                    callback.onFailure();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure();
            }
        } else {
            callback.onFailure();
        }
    }

    /**
     * Keys and arguments do not share names: productId is sent as customer_id, roleId as server_id
     * and worldId as level, and platform is always NativeAndroid. The outcome is reported only as
     * a boolean through ResultCallback.
     */
    public void openThirdPartyPayment(String token, String productId, int worldId, String roleId, ResultCallback callback) {
        // Only the language part of the default locale is sent, so en_US goes out as en.
        Locale locale = Locale.getDefault();
        String bodyJson = "";
        JSONObject jsonObject = new JSONObject();

        // Add your data to the JSON object
        try {
            jsonObject.put("app_id", config.getAppId());
            jsonObject.put("customer_id", productId);
            jsonObject.put("server_id", roleId);
            jsonObject.put("platform", "NativeAndroid");
            jsonObject.put("level", worldId);
            jsonObject.put("locale", locale.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bodyJson = jsonObject.toString();

        // Create the OkHttpClient instance with the desired settings
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Create the request body with the JSON data
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson);

        // Build the request with the POST method and the request body
        Request.Builder builder = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(config.getBaseUrl() + "/app_pay_v2/open_thirdv2");
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/app_pay_v2/open_thirdv2");
        // Send the request and handle the response
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                // A network error reports false, the same as a rejected reply.
                callback.onResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code + ", body: " + body);
                    // true only for HTTP 200 with c == 0; any other code, c value or unparsable
                    // body reports false.
                    if (code == 200) {
                        try {
                            JSONObject json = new JSONObject(body);
                            if (json.getInt("c") == 0) {
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(false);
                        }
                    } else {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * Sends a Google purchase for server-side checking with the user's bearer token. productId
     * becomes customer_id, roleId becomes server_id, productName becomes addition, and googlePrice
     * becomes currency.
     */
    public void verifyGooglePurchase(String token, String userId, String sku, String productId,
                                     String roleId, String productName, String googlePrice, String googleOriginalJson, String googleSignature, PurchaseCallback callback) {
        String bodyJson = "";
        JSONObject jsonObject = new JSONObject();

        // Add your data to the JSON object
        try {
            jsonObject.put("app_id", config.getAppId());
            jsonObject.put("user_id", userId);
            jsonObject.put("sku", sku);
            // The original purchase JSON and the product name are base64-encoded with NO_WRAP so
            // the values contain no line breaks. getBytes uses the platform default charset, which
            // on Android is UTF-8.
            jsonObject.put("google_original_json", Base64.encodeToString(googleOriginalJson.getBytes(), Base64.NO_WRAP));
            // The signature string is sent as given, without encoding.
            jsonObject.put("google_signature", googleSignature);
            jsonObject.put("customer_id", productId);
            jsonObject.put("server_id", roleId);
            jsonObject.put("addition", Base64.encodeToString(productName.getBytes(), Base64.NO_WRAP));
            jsonObject.put("currency", googlePrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bodyJson = jsonObject.toString();

        // Create the OkHttpClient instance with the desired settings
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Create the request body with the JSON data
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson);

        // Build the request with the POST method and the request body
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/java/checkout/google");
        // Authorization is added after the URL here, which is equivalent to the builder order in
        // the bind methods.
        builder.addHeader("Authorization", "Bearer " + token);
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/java/checkout/google");
        // Send the request and handle the response
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code);
                    if (code == 200) {
                        try {
                            JSONObject json = new JSONObject(body);
                            if (json.getInt("c") == 0) {
                                JSONObject data = json.getJSONObject("d");
                                // On success the sku and order strings from d are passed as the
                                // two onSuccess arguments, in that order.
                                callback.onSuccess(data.getString("sku"), data.getString("order"));
                            } else {
                                callback.onFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Requests a URL for the given type. Every reported failure delivers an empty string rather
     * than null, so an empty result means no URL.
     */
    public void fetchUrl(int type, UrlCallback callback) {
        String bodyJson = "";
        JSONObject jsonObject = new JSONObject();

        // Add your data to the JSON object
        try {
            // The type goes out as a JSON string, so 3 is sent as "3" rather than as a number.
            jsonObject.put("type", "" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bodyJson = jsonObject.toString();

        // Create the OkHttpClient instance with the desired settings
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Create the request body with the JSON data
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson);

        // Build the request with the POST method and the request body
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/app_user_v2/get_url");
        builder.post(requestBody);
        Request request = builder.build();
        // This log line includes the request body, unlike the other methods.
        Log.d("Free", "url: " + config.getBaseUrl() + "/app_user_v2/get_url" + ", body: " + bodyJson);
        // Send the request and handle the response
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                // A network error also yields an empty string.
                callback.onUrlReceived("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code + ", body: " + body);
                    if (code == 200) {
                        try {
                            JSONObject json = new JSONObject(body);
                            if (json.getInt("c") == 0) {
                                JSONObject data = json.getJSONObject("d");
                                String url = data.getString("url");
                                // Only the url field of d is used; other fields of the reply are
                                // ignored.
                                callback.onUrlReceived(url);
                            } else {
                                callback.onUrlReceived("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onUrlReceived("");
                        }
                    } else {
                        callback.onUrlReceived("");
                    }
                }
            }
        });
    }


    /**
     * Posts an empty JSON object {}; the current token travels only in the Bearer header. The
     * reply is parsed like a login into a new Account carrying whatever token and expiry it holds.
     */
    public void refreshToken(String userToken, AccountCallback callback) {
        String bodyJson = "";
        JSONObject jsonObject = new JSONObject();

        bodyJson = jsonObject.toString();

        // Create the OkHttpClient instance with the desired settings
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // Create the request body with the JSON data
        RequestBody requestBody = RequestBody.create(jsonMediaType, bodyJson);

        // Build the request with the POST method and the request body
        Request.Builder builder = new Request.Builder()
                .url(config.getBaseUrl() + "/java/auth/refresh/token");
        // The existing token, not app credentials, authorizes the refresh; no sign is computed.
        builder.addHeader("Authorization", "Bearer " + userToken);
        builder.post(requestBody);
        Request request = builder.build();
        Log.d("Free", "url: " + config.getBaseUrl() + "/java/auth/refresh/token");
        // Send the request and handle the response
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Free", "exception: " + e.getMessage());
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (response.body() != null) {
                    String body = response.body().string();
                    Log.d("Free", "code: " + code);
                    // Reuses the login parsing, so the refreshed Account's expiry is converted to
                    // seconds the same way.
                    handleAccountResponse(code, body, callback);
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
