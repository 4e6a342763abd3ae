/*
 * Runs MainPage.main in this JVM against a scheduler stub started as a separate process, and
 * checks both what it prints and the commands the stub logs. A daemon thread feeds the stub's
 * output lines into a queue. Each test clears the queue and then takes lines in order, so the
 * assertions depend on the exact order of requests. Re-run counts stay in the stub for the whole
 * class, so each test uses its own job numbers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Runs the program as the scheduler would, with the shipped props/, against the stand-in in stubs/.
public class MainPageTest {

	static String					java	= System.getProperty("java.home") + "/bin/java";
	/**
	 * Every ticket line must start with this prefix: an insert for job 999, dated with the day the
	 * class was loaded, in the yyyyMMdd format.
	 */
	static String					ticket	= "Job.insert 999 startdate " + new SimpleDateFormat("yyyyMMdd").format(new Date());
	static Process					scheduler;
	// the lines the stand-in prints, one for each command it handles
	static BlockingQueue<String>	commands	= new LinkedBlockingQueue<>();

	@BeforeClass
	public static void startScheduler() throws Exception {
		scheduler = new ProcessBuilder(java, "stubs/SchedulerStub.java").redirectErrorStream(true).start();
		BufferedReader lines = new BufferedReader(new InputStreamReader(scheduler.getInputStream()));
		// Blocks until the stub prints its first line, so the server is listening before any test
		// posts to it.
		assertTrue(lines.readLine().startsWith("listening"));
		// Reads the rest of the stub's output into the queue; as a daemon, the thread does not
		// keep the JVM alive after the tests.
		Thread reader = new Thread(() -> lines.lines().forEach(commands::add));
		reader.setDaemon(true);
		reader.start();
	}

	@AfterClass
	public static void stopScheduler() {
		scheduler.destroy();
	}

	@Before
	public void forgetCommands() {
		commands.clear();
	}

	// MainPage.main with the given job number, name and output; returns what it printed
	static String run(String jobnumber, String jobName, String output) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what MainPage prints; the console stream is put back in finally even if main
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MainPage.main(new String[] { jobnumber, jobName, output, "agent", "group", "command", "owner" });
		} finally {
			System.setOut(console);
		}
		return printed.toString();
	}

	static String next() throws InterruptedException {
		// Returns null after ten seconds without a line, so a missing command fails an assertion
		// instead of hanging the test.
		return commands.poll(10, TimeUnit.SECONDS);
	}

	@Test
	public void knownOutputIsReRunUntilRetriesMaxThenRaisesTicket() throws Exception {
		// Each pass expects the stub's count before and after a re-run: 0 then 1, then 1 then 2.
		// The third run reads 2 and is expected to raise a ticket instead.
		for (int reruns = 0; reruns < 2; reruns++) {
			assertTrue(run("1001", "LoadOrders", "db: connection refused").contains("Failed job has been re run."));
			assertEquals("JobRun.get 1001 reruns " + reruns, next());
			assertEquals("JobRun.rerun 1001 reruns " + (reruns + 1), next());
		}
		assertTrue(run("1001", "LoadOrders", "db: connection refused").contains("Job has been re run 2 times already"));
		assertEquals("JobRun.get 1001 reruns 2", next());
		assertTrue(next().startsWith(ticket));
	}

	@Test
	public void outputArrayReRunsOnceOnAnyMatchOrRaisesTicket() throws Exception {
		run("1002", "NightlyBackup", "timeout after disk full");
		assertEquals("JobRun.get 1002 reruns 0", next());
		assertEquals("JobRun.rerun 1002 reruns 1", next());
		assertTrue(run("1003", "NightlyBackup", "segfault").contains("Known Job with unknown Output"));
		assertTrue(next().startsWith(ticket));
	}

	@Test
	public void unknownOutputOrJobRaisesTicket() throws Exception {
		assertTrue(run("1004", "LoadOrders", "segfault").contains("Known Job with unknown output"));
		assertTrue(next().startsWith(ticket));
		assertTrue(run("1005", "NoSuchJob", "segfault").contains("Unknown Job. Ticket will be created"));
		assertTrue(next().startsWith(ticket));
	}

	@Test
	public void sam2RaisesTicketOnFirstRunWhenSchedulerTicketsAreOff() throws Exception {
		Path dir = Files.createTempDirectory("backend");
		Files.createDirectory(dir.resolve("props"));
		Files.copy(Paths.get("props/inventoryFile.txt"), dir.resolve("props/inventoryFile.txt"));
		Files.writeString(dir.resolve("props/config.properties"),
				Files.readString(Paths.get("props/config.properties")).replace("ticketCreation=true", "ticketCreation=false"));
		Files.copy(Paths.get("stubs/sam2.java"), dir.resolve("sam2.java"));
		ProcessBuilder program = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "MainPage",
				"1006", "NoSuchJob", "segfault", "agent", "group", "command", "owner").directory(dir.toFile()).inheritIO();
		assertEquals(0, program.start().waitFor());
		assertEquals(1, Files.readAllLines(dir.resolve("tickets.txt")).size());
		// without sam2.java no ticket is raised, and the program says so by failing
		Files.delete(dir.resolve("sam2.java"));
		assertEquals(1, program.start().waitFor());
		assertEquals(1, Files.readAllLines(dir.resolve("tickets.txt")).size());
		// The stub logged no command during this test, so with ticketCreation false the ticket
		// came only from sam2.
		assertNull(commands.poll(1, TimeUnit.SECONDS));
	}
}
