// A plain stand-in for the site's own ticket program, not the program itself. CreateTicket compiles
// and runs it from the working directory when ticketCreation is false; each run appends one line,
// the date and time, to tickets.txt there.
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class sam2 {
	public static void main(String[] args) throws IOException {
		try (FileWriter tickets = new FileWriter("tickets.txt", true)) {
			tickets.write("ticket raised " + new Date() + "\n");
		}
	}
}
