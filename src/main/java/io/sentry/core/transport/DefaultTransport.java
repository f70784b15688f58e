/*
 * Sends one payload per call as an HTTP POST over HttpURLConnection to host plus key. send opens
 * and configures the connection, streams the serializer's output through an optional gzip layer,
 * then reads the status, turning each outcome into a SendResult.
 */
package io.sentry.core.transport;

import io.sentry.session.utils.IOUtils;
import androidx.annotation.Keep;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

@Keep
public class DefaultTransport<T>  implements ITransport<T>{

    private final String host;
    private final ISerializer<T> serializer;
    private final boolean gzip;

    public DefaultTransport(String host, ISerializer<T> serializer,boolean gzip){
        this.host = host;
        this.serializer = serializer;
        this.gzip = gzip;
    }

    /**
     * Returns null when the URL cannot be parsed or opened, which send reports as
     * HTTP_CONNECT_ERROR.
     */
    private HttpURLConnection createUrlConnection(String path){
        HttpURLConnection connection = null;
        try {
            //HttpsURLConnection is subclass of HttpURLConnection
            connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Zero asks for the default chunk size, so the body streams without a Content-Length
            // header.
            connection.setChunkedStreamingMode(0);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.addRequestProperty("Content-Type", "application/json");
            if(gzip){
                connection.addRequestProperty("Content-Encoding", "gzip");
            }
        }catch (Exception e){
            //ignore
        }
        return connection;
    }

    @Override
    public SendResult send(T data,String key) {
        HttpURLConnection connection = null;
        try{
            // Plain string concatenation, so one of host and key must supply the path separator
            // between them.
            connection = createUrlConnection(host+key);
            if(connection == null){
                return SendResult.create(SendResult.HTTP_CONNECT_ERROR,"url open fail");
            }
            OutputStream outputStream = null;
            try {
                outputStream = connection.getOutputStream();
                OutputStream newOutputStream = outputStream;
                if(gzip){
                    newOutputStream = new GZIPOutputStream(newOutputStream);
                }

                // The UTF-8 writer sits over the gzip stream when gzip is on, so the body matches
                // the Content-Encoding header.
                Writer writer = new BufferedWriter(new OutputStreamWriter(newOutputStream, "utf-8"));
                serializer.serialize(data,writer);
                // Closing before reading the response flushes the buffered text and writes the
                // gzip trailer; reading the status first would leave the body incomplete.
                writer.close();

                // If reading the status fails, the result is HTTP_UNKNOWN_ERROR with an empty
                // message.
                int httpCode = SendResult.HTTP_UNKNOWN_ERROR;
                String resMsg = "";
                try {
                    httpCode = connection.getResponseCode();
                    resMsg = connection.getResponseMessage();
                }catch (Exception ignore){
                    //ignore
                }
                return SendResult.create(httpCode,resMsg);
            }catch (Exception e){
                return SendResult.create(SendResult.HTTP_UNKNOWN_ERROR,e.getMessage());
            }finally {
                IOUtils.closeQuietly(outputStream);
            }
        }finally {
            IOUtils.close(connection);
        }
    }
}
