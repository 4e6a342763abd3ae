/*
 * Raises a ticket for a failed job. When the property file enables ticket creation, it posts an
 * XML Job.insert request through SendPostRequest for the configured job id, with a start date in
 * yyyyMMdd form. Otherwise it compiles and runs sam2, and throws if either step exits nonzero.
 */
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateTicket {
	ReadPropertyFile	readFile	= new ReadPropertyFile();
	SendPostRequest		sendRequest	= new SendPostRequest();
	DateFormat			dateFormat	= new SimpleDateFormat("yyyyMMdd");
	/**
	 * Captured once at construction, so every ticket from one instance carries the date the
	 * instance was made, not the date of the call.
	 */
	Date				date		= new Date();
	
	public void createTicket() throws IOException
	{
		if(readFile.getTicketCreationBoolean()){
			String postCommand      = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
										 "<entry xmlns=\"http://purl.org/atom/ns#\">" +
										 "<tes:Job.insert xmlns:tes=\"http://www.tidalsoftware.com/client/tesservlet\">" +
										 "<id>" + readFile.getTicketCreationJobId() + "</id>" +
										 "<startdate>" + dateFormat.format(date) + "</startdate>" +
										 "<fromtime></fromtime>" +
										 "<untiltime></untiltime>" +
										 "<params>test.txt</params>" +
										 "<vars></vars>" +
										 "<deps></deps>" +
										 "<usejobtz></usejobtz>" +
										 "</tes:Job.insert>" +
										 "</entry>";
			// The whole XML document is URL-encoded into a single form field named data.
			String			payload	 =  "data=" + URLEncoder.encode(postCommand, "ISO-8859-1");
			
			sendRequest.sendPostRequestOutput(payload);
		}
		else {
			// sam2 runs only once javac has compiled it; both are waited for, print to our output,
			// and a failure of either throws.
			if (new ProcessBuilder("javac", "sam2.java").inheritIO().start().onExit().join().exitValue() != 0
					|| new ProcessBuilder("java", "sam2").inheritIO().start().onExit().join().exitValue() != 0) {
				throw new IOException("sam2 raised no ticket");
			}
			
		}
	}
}
