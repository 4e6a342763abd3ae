import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

public class ReadPropertyFile {

	protected Properties	properties	= new Properties();

	// reads the settings from props/config.properties, relative to the
	// working directory like the inventory file
	public ReadPropertyFile() {
		try (FileReader reader = new FileReader("props/config.properties")) {
			properties.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// true: tickets go through the scheduler as a Job.insert
	public boolean getTicketCreationBoolean() {
		return Boolean.parseBoolean(properties.getProperty("ticketCreation"));
	}

	public String getTicketCreationJobId() {
		return properties.getProperty("ticketCreationJobId");
	}

	public String getUrl() {
		return properties.getProperty("url");
	}

	public String getUsername() {
		return properties.getProperty("username");
	}

	public String getPassword() {
		return properties.getProperty("password");
	}
}
