import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class MainPage {
	
	
	public static void main(String args[]) throws Exception {
		
		
		// Needs at least seven arguments. Index 0 is the job number and must parse as an integer.
		// Index 1 is the name and index 2 the job output text.
		String jobName = args[1];
		// Job Number to rerun the job
		Integer jobnumber =  Integer.parseInt(args[0]);
		// Output of the job
		String output = args[2];
		//Remote Host
		String agent = args[3];
		//Job Group
		String jobGroup = args[4];
		//Command to execute
		String jobCommand = args[5];
		//Owner of the job
		String jobOwner = args[6];
		
		Integer i = 0;
		// Boolean variable to print in case of unknown output
		Boolean unknownOutput = true;
		ReRunJob reRun = new ReRunJob();
		SendPostRequest sendRequest = new SendPostRequest();
		CreateTicket createTicket=new CreateTicket();
		
		/*
		 * Step 1 : Get the details of the job from the inventory file
		 */
		JobDetailsFetcher jobDetails = new JobDetailsFetcher();
		JSONObject jobDetailsOutput = jobDetails.getJobDetail(jobName);
		System.out.println(jobDetailsOutput);

		// ASSUMPTION: When more than one output is listed in the inventory
		// file, they are listed in the JSONArray format
		/*
		 * Step 2: If the job name is not in the inventory file create a ticket
		 */
		if ((jobDetailsOutput == null)) {
			System.out.println("Unknown Job. Ticket will be created \n");
			createTicket.createTicket();

		} else {
			/*
			 * Step 3: Job is known and several outputs are listed
			 */
			if (jobDetailsOutput.get("output") instanceof JSONArray) {
				JSONArray outputArray = (JSONArray) jobDetailsOutput.get("output");
				System.out.println(outputArray);
				// The first matching pattern re-runs the job once; the loop stops there.
				for (i = 0; i < outputArray.size(); i++) {
					// At least one of the outputs matches (contains is a
					// substring match)
					if (output.contains((String)outputArray.get(i))) {
						unknownOutput = false;
						System.out.println("Known Job with 2 or more output and the output is :  "+outputArray.get(i)+"\n");
						// Call re run job and give the the job details as the parameter
						reRun.reRun(jobDetailsOutput, jobnumber);
						break;
					}
				}
				if (unknownOutput) {
					System.out.println("Known Job with unknown Output\n");
					createTicket.createTicket();

				}

			}
			/*
			 * Step 4 : if the outputs are not stored as JSONArray and only one value is present in the json file 
			 * 
			 */
			else {
				// Here "output" must be a single string. If it is absent, contains(null) throws.
				if(output.contains((String)jobDetailsOutput.get("output"))){
					System.out.println("Known Job with known output and the output is : "+jobDetailsOutput+"\n");
					
					reRun.reRun(jobDetailsOutput,jobnumber);
					// rerun if possible
				}
				else {
					System.out.println("Known Job with unknown output");
					createTicket.createTicket();
					
				}
			}
		}
	}
}
