/*
 * Re-runs a failed job within its retry limit. It first posts a JobRun.get request for the run
 * number and converts the XML reply to JSON to read how many times the run has been re-run. It
 * compares that count with the inventory's retriesMax. Below the limit it posts JobRun.rerun for
 * the same run; at or above it, it hands off to CreateTicket.
 */
import java.io.IOException;
import java.net.URLEncoder;

import org.json.XML;
import org.json.simple.JSONObject;

public class ReRunJob{
	SendPostRequest   sendRequest	= new SendPostRequest();
	CreateTicket      createTicket = new CreateTicket();

	public void reRun(JSONObject jobDetail,Integer jobnumber) throws IOException
	{
		
		// Getting the Number of runs for the job
		String postCommand      = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
								   	 "<entry xmlns=\"http://purl.org/atom/ns#\">" +
								     "<tes:JobRun.get xmlns:tes=\"http://www.tidalsoftware.com/client/tesservlet\">" +
									 "<id>" + jobnumber + "</id>" +
								     "<selectColumns></selectColumns>" +
								     "<queryCondition></queryCondition>" +
								     "</tes:JobRun.get>" +
								     "</entry>";
		String		 	 	payload	 =  "data=" + URLEncoder.encode(postCommand, "ISO-8859-1");
		String 				output   = sendRequest.sendPostRequestOutput(payload);
		org.json.JSONObject 	xmlJSONObj   = XML.toJSONObject(output);
		// Throws a JSONException if the reply lacks entry or tes:jobrun as nested objects, or
		// tes:reruns as an integer.
		int 				reRunAct     =xmlJSONObj.getJSONObject("entry").getJSONObject("tes:jobrun").getInt("tes:reruns");
		System.out.println(reRunAct+","+Integer.parseInt((String)jobDetail.get("retriesMax")));
		// retriesMax must be a numeric string in the inventory entry. With reruns 2 and retriesMax
		// "3" the job is re-run; with reruns 3 a ticket is raised instead.
		if(reRunAct>=Integer.parseInt((String)jobDetail.get("retriesMax"))){
			System.out.println("Job has been re run "+reRunAct+" times already, cannot try a re run again. Ticket will be created for this failure\n");
			// Create a ticket for the failure
			createTicket.createTicket();
		}
		else{
			System.out.println("Trying to re run the job, hope it might succeed this time otherwise a ticket will be created\n");
		// REST API call to re run the job
			postCommand      = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
								 "<entry xmlns=\"http://purl.org/atom/ns#\">" +
								 "<tes:JobRun.rerun xmlns:tes=\"http://www.tidalsoftware.com/client/tesservlet\">" +
								 "<id>" + jobnumber + "</id>" +
								 "<deps></deps>" +
								 "</tes:JobRun.rerun>" +
								 "</entry>";
			payload	 =  "data=" + URLEncoder.encode(postCommand, "ISO-8859-1");
			output = sendRequest.sendPostRequestOutput(payload);
			System.out.println("Failed job has been re run.\n");
		}
		
		
	}
	
}
