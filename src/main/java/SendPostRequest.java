/*
 * Sends one form-encoded POST to the configured url with Basic authentication built from the
 * configured username and password, and returns the response body decoded as UTF-8. The settings
 * are read once, when the instance is created.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

public class SendPostRequest {
	ReadPropertyFile	readFile	= new ReadPropertyFile();

	// posts the payload as it comes (data=..., already URL-encoded) to the
	// scheduler's REST servlet and returns the response body
	public String sendPostRequestOutput(String payload) throws IOException
	{
		HttpURLConnection	connection	= (HttpURLConnection) new URL(readFile.getUrl()).openConnection();
		String				credentials	= readFile.getUsername() + ":" + readFile.getPassword();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(payload.getBytes("ISO-8859-1"));
		}
		// For an HTTP error status getInputStream throws an IOException, so a rejected request
		// reaches the caller as the declared exception and no body is returned.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
