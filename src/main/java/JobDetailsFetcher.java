import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JobDetailsFetcher {

	protected JSONObject		jobDetail	= null;
	protected JSONArray			details	= null;
	protected Object			obj		= null;

	// parses the inventory file which is in JSON format and
	// stores its "Details" array in a JSONArray
	
	public JobDetailsFetcher() {
		JSONParser parser = new JSONParser();
		try (FileReader reader = new FileReader("props/inventoryFile.txt")) {
			// The relative path is resolved against the working directory. On any failure here the
			// stack trace is printed and details stays null, so getJobDetail finds no job.
			obj = parser.parse(reader);
			JSONObject jsonObject = (JSONObject) obj;
			details = (JSONArray) jsonObject.get("Details");
		}

		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public JSONObject getJobDetail(String jobName) {

		Integer i = 0;
		// The loop doesn't stop at a match, so with duplicate jobName entries the last one wins.
		// Every entry needs a jobName, or equals throws.
		for (i = 0; details != null && i < details.size(); i++) {
			// Keep the entry whose jobName matches

			if (((String) ((JSONObject) details.get(i)).get("jobName")).equals(jobName)) {
				// Kept in a field across calls, so a name with no entry returns the earlier call's
				// match, or null if none matched yet.
				jobDetail = (JSONObject) details.get(i);
			}
		}
		return jobDetail;
	}

}
