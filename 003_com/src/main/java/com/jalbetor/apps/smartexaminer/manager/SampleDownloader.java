package com.jalbetor.apps.smartexaminer.manager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.jasypt.contrib.org.apache.commons.codec_1_3.binary.Base64;

/**
 * Provides methods for performing HTTP
 * requests, including file download and upload
 * support with response status and timeout support.
 *
 */
public final class SampleDownloader
    implements Runnable {

    //Control for download, downloaded files are passed to the download listener
    private boolean downloadMode = false;
    /**
     * Receives the saved file only when the bytes read match the reported length, or when the
     * length is unknown and at least one byte arrived.
     */
    private FileHandler downloadListener = null;

    /**
     * When set, the post parameters go in the URL query string, and the file is sent as the
     * request body by a separate multipart client.
     */
    private boolean uploadMode = false;
    //While uploading, post parameters are sent as arguments and
    //actual content is multipart encoded and sent as multpart entity
    private File uploadFile = null;
    //Used to listen for processes completed successfully
    //or unsuccessfully. Success or failure condition is
    //set in the ImportResult passed to the listener
    private ResultListener2 listener = null;

    /**
     * With the default of 0 the do-while still makes exactly one attempt.
     */
    private int maxAttempts = 0;
    // The delay between retry attempts in milliseconds.
    private int retryDelayMillis = 1000;
    //Currently unused
    private boolean retryOnTimeouts = false;

    /**
     * A value of 0 stops run() from starting the timeout thread.
     */
    private int timeoutMillis = 20000;
    /**
     * Package-visible so TimeoutTimer can set it. It is only read before each connection and after
     * the body is written; a blocking read is cut short by the connection's own timeouts.
     */
    boolean timedOut = false;
    private Thread timeoutThread = null;

    //Private copy of POST parameters sent to this object
    //Since upload parameters are sent as URL arguments
    //these are populated but never sent to server
    //through the URLConnection itself
    private String postParameters = null;
   //The URL to download from
    private String targetUrl = null;
    //A fallback URL used in case the request to the target URL fails
    private String fallbackUrl;

    //Currently unused
    private boolean loggedIn = false;

    //Creates a downloader that reports its result to the given listener
    public SampleDownloader(ResultListener2 listener) {
        this.listener = listener;
    }

    //Sets the number of times to retry upon failure to connect.
    //The count is currently fixed at 3 attempts.
    public final void setMaxAttempts(int attemptCount) {
        this.maxAttempts = 3;
    }

    //Sets the number of seconds after which the client
    //should abort with timeout error
    public final void setTimeout(int seconds, boolean retryUponTimeout) {
        // For example, 20 seconds gives 20000 ms. Passing 0 disables the timeout.
        this.timeoutMillis = seconds * 1000;
    }

    //Sets the listener that receives the downloaded file. This causes the client
    //to switch to download mode.
    public final void setDownloadListener(FileHandler listener) {
    this.downloadListener = listener;
    // Download mode is tested before upload mode in sendRequest, so it wins if both are set.
    this.downloadMode = true;
    }

    //Sets the file to upload as multipart/form-data
    public final void setUploadFile(Identifiable source, File file) {
    this.uploadFile = file;
    // Post parameters are still required, because sendRequest rejects a null parameter string
    // before any attempt.
    this.uploadMode = true;
    }

    //Sets the post request parameters
    public final void setPostParameters(String parameters) {
    // Must be non-null in every mode, even for a plain download; otherwise sendRequest returns an
    // insufficient-data result.
    this.postParameters = parameters;
    }

    //Sets the URL to download as text from
    public final void setTargetUrl(String targetUrl) {
    this.targetUrl = targetUrl;
    }

    //Sets the fallbackUrl
    public final void setFallbackUrl(String fallbackUrl) {
    // Tried once, with the same parameters, only when the target URL result is invalid.
    this.fallbackUrl = fallbackUrl;
    }

    //Performs the request and notifies the listener of the result
    public final void run() {
    //Check if timeout is enabled
        if (timeoutMillis != 0) {
            // Started once before the first request, so one time budget covers both target and
            // fallback. Once timedOut is set, the fallback returns timed-out straight away.
            timeoutThread = new Thread(() -> {
                javax.swing.Timer timer = new javax.swing.Timer(timeoutMillis, e -> timedOut = true);
                timer.setRepeats(false);
                timer.start();
            });
            timeoutThread.start();
        }
        //Do the stuff this downloader is supposed to do here
        ImportResult lastResult = sendRequest(targetUrl, postParameters);
        //Check if the last result contains only failure messages
        if (!lastResult.isSuccess()) {
            //Check if secondary url is defined
            if (this.fallbackUrl != null) {
                //its defined, so retry
                lastResult = sendRequest(fallbackUrl, postParameters);
            }
        }
        //Notify listener if any
        if (this.listener != null) {
            //inform it completed gracefully
            listener.onResult(lastResult);
        }
    }

    //Attempts to make a HTTP post request using the specified
    //url and post parameters
    private ImportResult sendRequest(String urlString, String postParameters) {
        //Check if request details are intact
        if ((urlString == null) || (postParameters == null)) {
            //Insufficient data to process request
            return new ImportResult(false, "Insufficient Request Data.\n" +
                    ((urlString == null) ? "Target URL is empty." : "POST parameter is empty."));
        }
        // Drives both the loop count and the growing delay between attempts.
        int attempts = 0;
        // A do-while, so at least one attempt is made whatever maxAttempts holds.
        do {
            // Declared per iteration so the finally block disconnects only this attempt's
            // connection.
            URLConnection connection = null;
            //Get if this should be SSL connection
            boolean ssl = urlString.trim().toLowerCase().startsWith("https://");
            // Exceptions not caught locally below lead to a delay and another attempt. Any return
            // ends the loop immediately, without retrying.
            try {
                //Check if interruption occured before next url connection
                if (timedOut) {
                    return new ImportResult(false, "The connection timed out. Please check your network connection.");
                }
                //Add the Url parameters to the requestString
                //Create URL connection object
                URL url = null;
                // A malformed URL or a failure to open it returns at once and is not retried.
                try {
                    StringBuilder urlArgs = new StringBuilder(urlString);
                    if (uploadMode) {
                        // For example, parameters "a=1" turn the URL into the same URL followed by
                        // "?a=1".
                        urlArgs.append("?").append(postParameters);
                    }
                    url = new URL(urlArgs.toString());
                    // The ssl flag picks the cast, and the same flag picks it again for
                    // setRequestMethod and disconnect.
                    connection = (ssl ? ((HttpsURLConnection) url.openConnection()) : ((HttpURLConnection) url.openConnection()));
                } catch (Exception e) {
                    //Exception occured, quit
                    return new ImportResult(false, "The specified URL was incorrectly formed or unable to locate specified URL:\n" + e.getMessage());
                }
                if (ssl) {
                    ((HttpsURLConnection) connection).setRequestMethod("POST");
                } else {
                    ((HttpURLConnection) connection).setRequestMethod("POST");
                }
                //If not in upload mode, then send post parameters
                //as URL encoded
                if (!uploadMode) {
                    // Only a plain POST carries a form body; in upload mode the parameters are
                    // already in the URL.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("Content-Length", Integer.toString(postParameters.getBytes().length));
                }
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Connection", "Keep-Alive");
                // A server that stops answering ends the attempt after the timeout instead of
                // blocking the read for ever.
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                //Configure proxy username and password
                if (ProxyConfig.getInstance().isEnabled() && ProxyConfig.getInstance().isHttpAuthEnabled()) {
                    //Proxy authorization is enabled, include authorization headers
                    String proxyUsername = ProxyConfig.getInstance().getHttpUser();
                    String proxyPwd = ProxyConfig.getInstance().getHttpPassword();
                    //Encode proxy username and password
                    String authString = proxyUsername + ":" + proxyPwd;
                    // Basic proxy authentication expects base64 of "user:password". getBytes uses
                    // the platform default charset.
                    String encodedBytes = new String(Base64.encodeBase64(authString.getBytes()));
                    connection.setRequestProperty("Proxy-Authorization", "Basic " + encodedBytes);
                }
                connection.setUseCaches(false);
                connection.setDoInput(true);
                // Output is enabled in every mode, although only the plain POST branch opens the
                // output stream.
                connection.setDoOutput(true);
                if (!uploadMode) {
                    //Opens output stream and sends request
                    DataOutputStream ostr = new DataOutputStream(connection.getOutputStream());
                    //Send the request
                    ostr.writeBytes(postParameters);
                    // The body is flushed and closed before the response is read below.
                    ostr.flush();
                    ostr.close();

                }
                //If timeout occured during request,
                //then exit
                if (timedOut) {
                    return new ImportResult(false, "The connection timed out. Please check your network connection.");
                }
                //Check if we should download the file
                if (downloadMode) {
                    //This is a file download, check the filename returned from this
                    //url
                    InputStream inputStream = connection.getInputStream();

                    //Attempt to get download file name from server response
                    //First attempt to get it from the content disposition header
                    //If it doesnt exist on the header, fall back to the last
                    //part of the url. If still not valid, use a placeholder file name
                    String targetFileName = "unknown.file";
                    // The file name is taken from this header first, then from the URL, then the
                    // placeholder.
                    String contentDisposition = connection.getHeaderField("Content-Disposition");
                    //Validate if content disposition exists
                    if (contentDisposition != null) {
                        //Split out the content so we get the filename cleanly
                        String[] fileNameParts = contentDisposition.split("=");
                        // For "attachment; filename=a.txt" the second part is "a.txt". Quotes
                        // around the name are removed, and text after a second '=' is dropped.
                        if (fileNameParts.length > 1) {
                            //Get the second part as the filename
                            targetFileName = fileNameParts[1].trim().replace("\"", "");
                        }
                    }
                    //Check if the target filename is still the same or
                    //fallback if so, as long as the url does not end with
                    //.php and does not have a "?" in it, because if any of
                    //these two conditions is true, then the url points to a php
                    //file and therefore cannot contain a filename
                    if (targetFileName.equals("unknown.file") && !urlString.endsWith(".php") && urlString.indexOf("?") == -1) {
                        // Takes the text after the last slash. A URL ending in '/' yields an empty
                        // name, which the folder check below rejects.
                        targetFileName = urlString.substring(urlString.lastIndexOf("/") + 1);
                    }
                    //Keep only the last name component of the file name
                    targetFileName = targetFileName.substring(Math.max(targetFileName.lastIndexOf('/'), targetFileName.lastIndexOf('\\')) + 1);
                    //Create a new file in the donwloads folder
                    File outputFile = new File(AppUtil.tempDirectory.toString() + File.separator + targetFileName);
                    //Make sure the file is placed directly in the downloads folder
                    File downloadFolder = new File(AppUtil.tempDirectory.toString() + File.separator).getCanonicalFile();
                    // Rejects any name that does not resolve directly inside the download folder.
                    // An empty name resolves to the folder itself, and ".." resolves to its
                    // parent, so both fail.
                    if (!downloadFolder.equals(outputFile.getCanonicalFile().getParentFile())) {
                        try {
                            // The stream is closed before returning; the finally block still
                            // disconnects.
                            inputStream.close();
                        } catch (Exception e) {
                            //Supress this exception
                        }
                        return new ImportResult(false, "The server returned an invalid file name: " + targetFileName);
                    }
                    //If file already exists, overwrite it
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    //Create a new file and get a stream to write to it
                    outputFile.createNewFile();

                    //Get file length if possible
                    long totalDownloadLength = connection.getContentLength();
                    // getContentLength returns -1 when the server sends no length.
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    // Compared with the reported length to decide whether the listener gets the
                    // file.
                    long totalBytesRead = 0;
                    byte[] buff = new byte[1024];
                    //Buffer store bytes read
                    int bytesRead = 0;
                    //If more to read, continue this.
                    while ((bytesRead = inputStream.read(buff)) > 0) {
                        // A write failure returns at once, without retrying.
                        try {
                            //Read content and write to stream
                            fos.write(buff, 0, bytesRead);
                            totalBytesRead += bytesRead;
                        } catch (Exception e) {
                            //Report the exception
                            return new ImportResult(false, e.getMessage());
                        }
                    }

                    //Flush all possible additional bytes in the download stream
                    fos.flush();
                    //Close fos
                    fos.close();
                    //Close http stream
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        //Supress this exception
                    }
                    //If total download length is known its now ready
                    //Otherwise, check if we have read anything or not.
                    if ((totalDownloadLength <= 0 && totalBytesRead > 0) || (totalBytesRead == totalDownloadLength)) {
                        //send message to file receiver
                        downloadListener.onFileReceived(outputFile);
                        return new ImportResult(true, "Download Completed sucessfully");
                    }
                    // Fewer bytes than the reported length, or none at all: the listener got no file.
                    return new ImportResult(false, "The download ended before the whole file arrived. Please check your network connection and try again.");
                } else if (uploadMode) {
                    //This is a file upload, use the multipart entity
                    //Create the httpclient
                    CloseableHttpClient httpClient = HttpClients.custom().setDefaultRequestConfig(RequestConfig.custom()
                            .setConnectTimeout(timeoutMillis).setSocketTimeout(timeoutMillis).build()).build();
                    // Exceptions from execute reach the outer catch and trigger a retry. Both
                    // finally blocks close the response and client first.
                    try {
                        //Build the Url string
                        HttpPost httpPost = new HttpPost(urlString + "?" + this.postParameters);
                        //Create a new FileBody
                        FileBody fileBody = new FileBody(uploadFile);
                        //Build the httpentity to hold the file
                        HttpEntity httpEntity = MultipartEntityBuilder.create().addPart("bin", fileBody).build();
                        // The file travels in a multipart part named "bin".
                        httpPost.setEntity(httpEntity);
                        //Execute action
                        CloseableHttpResponse response = httpClient.execute(httpPost);
                        // Success needs a non-null body and either status 200 or the reason phrase
                        // "OK". Anything else falls through to the generic upload error.
                        try {
                            //Response execution was successful, read result
                            int responseStatusCode = response.getStatusLine().getStatusCode();
                            String reasonPhase = response.getStatusLine().getReasonPhrase();
                            HttpEntity responseEntity = response.getEntity();
                            String responseString = null;
                            //Now get the entity output
                            if (responseEntity != null) {
                                // Reads the whole body. The consume call below then finds nothing
                                // left to read.
                                responseString = EntityUtils.toString(responseEntity);
                            }
                            //Consume response entity
                            EntityUtils.consume(responseEntity);
                            //Now check the response objects and extract the content
                            if (responseString != null && (responseStatusCode == HttpStatus.SC_OK || reasonPhase.trim().equalsIgnoreCase("OK"))) {
                                //Upload succeeded, return the server response
                                return new ImportResult(true, responseString);
                            }
                        } finally {
                            //Close response entity always
                            response.close();
                        }
                    } finally {
                        //Close connection
                        httpClient.close();
                    }
                    //Otherwise
                    return new ImportResult(false, "An unknown error occured during file upload. Please try later!");
                } else {
                    //This is a non-file-post request, get inputstream and return
                    //the read contents.
                    InputStream inputStream = connection.getInputStream();
                    //Open BufferedReader
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
                    // Each line is re-terminated with the local line separator. Server line
                    // endings are therefore normalised, and the result always ends with a
                    // separator.
                    String line;
                    StringBuffer response = new StringBuffer();
                    while ((line = rd.readLine()) != null) {
                        response.append(line);
                        response.append(System.getProperty("line.separator"));
                    }
                    // Closing the reader also closes the wrapped stream, so the close below has
                    // nothing left to do.
                    rd.close();
                    //Close the response
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        //Supress this exception
                    }
                    //Return the text response string as success.
                    return new ImportResult(true, response.toString());

                }
            } catch (Exception e) {
                //An error occurred, continue to next retry
                System.out.println(e.getMessage());
                //Wait for a while
                try {
                    // The delay grows by half the base per attempt. With the default 1000 ms the
                    // waits are 1000, 1500 and 2000 ms.
                    Thread.sleep(retryDelayMillis + ((retryDelayMillis / 2) * (attempts)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } finally {
                //Disconnect before next iteration
                if (connection != null) {
                    // Runs on every return inside the try as well as before each retry.
                    if (ssl) {
                        ((HttpsURLConnection) connection).disconnect();
                    } else {
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
            }

            //Try again
        } while (++attempts < maxAttempts);


        // Reached only after every attempt threw an exception.
        return new ImportResult(false, "Unable to connect to server after " + maxAttempts + " attempts.\nPlease make sure your network connection is on and stable and try again later.");
    }
}
