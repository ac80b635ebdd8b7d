/*
 * Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no registry
 * serves: a built request and its POST builder. getAsString sends the request with OkHttp's enqueue and
 * posts the outcome to the main looper: a 2xx body to onResponse, anything else to onError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String contentType;
    private final byte[] body;
    private final Object tag;
    private final OkHttpClient client;

    ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        contentType = builder.contentType;
        body = builder.body;
        tag = builder.tag;
        client = builder.client;
    }

    /** Sends the request; the reply comes to the listener on the main looper. */
    public void getAsString(final StringRequestListener listener) {
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        Request.Builder request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, body == null ? new byte[0] : body));
        if (tag != null) {
            // The tag only marks the OkHttp request in this stub, whereas the library also lets
            // AndroidNetworking.cancel stop requests by their tag.
            request.tag(tag);
        }
        OkHttpClient http = client != null ? client : AndroidNetworking.getClient();
        http.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(0, null, ANError.CONNECTION_ERROR, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(0, null, ANError.CONNECTION_ERROR, e));
                    return;
                }
                if (response.isSuccessful()) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(text);
                        }
                    });
                } else {
                    deliverError(listener, new ANError(response.code(), text,
                            ANError.RESPONSE_FROM_SERVER_ERROR, null));
                }
            }
        });
    }

    private static void deliverError(final StringRequestListener listener, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /** Collects the parts of a POST request. */
    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] body;
        private Object tag;
        private OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            body = bytes;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** OkHttp's dispatcher runs requests in the order they come; with one priority in use that is the order wanted. */
        public PostRequestBuilder setPriority(Priority priority) {
            // The priority is ignored in this stub, unlike the library, whose executor takes
            // higher-priority requests from its queue first.
            return this;
        }

        /** Sends this request with the client given instead of the default one (e.g. longer timeouts). */
        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
