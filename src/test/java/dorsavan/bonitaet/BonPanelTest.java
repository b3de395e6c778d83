/*
 * Tests the window's jobs by setting the private controls of its panel through reflection,
 * clicking as a user would, and reading the result table's first row and the message label. The
 * dialog tests find showing dialogs by polling the open windows. The file dialogs are answered
 * through their JFileChooser. The batch run starts on the event thread, and a latch reports when
 * it has finished.
 */
package dorsavan.bonitaet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the window, driven through its panel as a user does; needs a display. */
public class BonPanelTest
{
	/**
	 * Each test gets a fresh folder, and JUnit deletes it afterwards; the batch test keeps its
	 * input and output files there.
	 */
	@Rule
	public TemporaryFolder ordner = new TemporaryFolder ();

	@BeforeClass
	public static void deutsch ()
	{
		// The expected strings mix comma decimals such as "31,5" with dotted ones, so formatting
		// is pinned to the German locale before any test runs.
		Locale.setDefault (Locale.GERMANY);
	}

	static Object feld (Object o, String name) throws Exception
	{
		// Only fields declared on the object's own class are found. A wrong name throws
		// NoSuchFieldException, which fails the test instead of reading null.
		Field f = o.getClass ().getDeclaredField (name);
		// Needed because the panel's and window's controls are private fields.
		f.setAccessible (true);
		return f.get (o);
	}

	/** Chooses table and kind of value, enters age and value, presses the button; returns the result row and the message. */
	static String [] bonitiere (BonPanel bp, int tafel, String alter, int art, String wert) throws Exception
	{
		((JComboBox) feld (bp, "jComboBox1")).setSelectedIndex (tafel);
		((JTextField) feld (bp, "jTextField1")).setText (alter);
		((JComboBox) feld (bp, "jComboBox2")).setSelectedIndex (art);
		((JTextField) feld (bp, "jTextField2")).setText (wert);
		((JButton) feld (bp, "jButton1")).doClick ();
		// The first eight columns of row 0 are copied; index 8 takes the message label, which is
		// empty for a normal result.
		JTable tabelle = (JTable) feld (bp, "jTable1");
		String [] zeile = new String [9];
		for (int i = 0; i < 8; i++) zeile[i] = (String) tabelle.getValueAt (0, i);
		zeile[8] = ((JLabel) feld (bp, "jLabel1")).getText ();
		return zeile;
	}

	@Test
	public void startListetDieTafeln () throws Exception
	{
		JComboBox tafeln = (JComboBox) feld (new Bestandesbonitaet ().bp, "jComboBox1");
		// Both tables must be listed in this order, since the tests select them by index 0 and 1.
		assertEquals (2, tafeln.getItemCount ());
		assertEquals ("Buche Beispieltafel 2026", tafeln.getItemAt (0));
		assertEquals ("Fichte Beispieltafel 2026", tafeln.getItemAt (1));
	}

	@Test
	public void jedeArtVonWertGibtDieZeile () throws Exception
	{
		BonPanel bp = new Bestandesbonitaet ().bp;
		// the panel's default input, top height in the mean-height graded Buche table: no Lkl
		assertArrayEquals (new String [] {"1.6", "k.A.", "31,5", "50", "20.0", "23.3", "229.2", "9.6", ""},
			bonitiere (bp, 0, "50", 0, "20.0"));
		// Example: mean height 19.5 at age 60 in the Buche table gives Ekl 2.0, Lkl "7,6" and a
		// row with no message.
		assertArrayEquals (new String [] {"2.0", "7,6", "27,5", "60", "19.5", "25.0", "270.0", "9.5", ""},
			bonitiere (bp, 0, "60", 1, "19.5"));
		assertArrayEquals (new String [] {"2.0", "13", "34", "60", "25.5", "40.0", "520.0", "15.5", ""},
			bonitiere (bp, 1, "60", 2, "2"));
		// a Leistungsklasse entered comes back in the LKL column
		for (int tafel = 0; tafel < 2; tafel++)
		{
			// A Leistungsklasse of 8 entered at age 70 must come back unchanged in column 1, with
			// the age in column 3 and an Ekl strictly between 1 and 4.
			String [] zeile = bonitiere (bp, tafel, "70", 3, "8");
			assertEquals ("8", zeile[1]);
			assertEquals ("70", zeile[3]);
			assertTrue (Arrays.toString (zeile), Double.parseDouble (zeile[0]) > 1 && Double.parseDouble (zeile[0]) < 4);
		}
	}

	@Test
	public void meldungen () throws Exception
	{
		BonPanel bp = new Bestandesbonitaet ().bp;
		// Top height 31.5 at age 60 in the Fichte table lies half a class above the best class, so
		// Ekl 0.5 is returned with the extrapolation warning.
		String [] zeile = bonitiere (bp, 1, "60", 0, "31.5");
		assertEquals ("0.5", zeile[0]);
		assertEquals ("Achtung Werte extrapoliert", zeile[8]);
		String [] keine = {"k.A.", "k.A.", "k.A.", "k.A.", "k.A.", "k.A.", "k.A.", "k.A.", "Bonitierung nicht möglich"};
		// Age 150 is beyond the table's ages, and height 40 is more than one class beyond; both
		// blank every column.
		assertArrayEquals (keine, bonitiere (bp, 1, "150", 0, "31.5"));
		assertArrayEquals (keine, bonitiere (bp, 1, "60", 0, "40"));
	}

	/** Waits for the showing dialog with that title, any title for null. */
	static JDialog dialog (String titel) throws Exception
	{
		// Polls up to 100 times, 100 ms apart, so a dialog has about ten seconds to appear.
		for (int i = 0; i < 100; i++)
		{
			for (Window w : Window.getWindows ())
				if (w.isShowing () && w instanceof JDialog && (titel == null || titel.equals (((JDialog) w).getTitle ())))
					return (JDialog) w;
			Thread.sleep (100);
		}
		throw new AssertionError ("kein Dialog " + titel);
	}

	static void waehle (String titel, File datei) throws Exception
	{
		// Assumes the chooser is the dialog's first content component; approval runs on the event
		// thread through invokeAndWait.
		JFileChooser fc = (JFileChooser) dialog (titel).getContentPane ().getComponent (0);
		SwingUtilities.invokeAndWait (() -> {
			fc.setSelectedFile (datei);
			fc.approveSelection ();
		});
	}

	@Test
	public void infoZeigtProgrammUndLizenz () throws Exception
	{
		Bestandesbonitaet fenster = new Bestandesbonitaet ();
		String [][] menue = {{"jMenuItem1", "About"}, {"jMenuItem3", "Licence"}};
		for (int i = 0; i < menue.length; i++)
		{
			JMenuItem punkt = (JMenuItem) feld (fenster, menue[i][0]);
			// The click goes through invokeLater because the dialog it opens may block the calling
			// thread while it is showing.
			SwingUtilities.invokeLater (() -> punkt.doClick ());
			JDialog d = dialog (menue[i][1]);
			SwingUtilities.invokeAndWait (() -> d.dispose ());
		}
	}

	@Test
	public void batchFileSchreibtDieErgebnisdatei () throws Exception
	{
		File ein = ordner.newFile ("bestaende.csv");
		File aus = new File (ordner.getRoot (), "bonitaeten.csv");
		// The lines cover a comma decimal, an upper-case table code, an unknown table, a table
		// graded at age 50 and a line with too few fields.
		Files.write (ein.toPath (), Arrays.asList ("lfdnr;Code;Alter;Hoehe;Tafel;Oberhoehe",
			"1;11;60;25,5;et511;true", "2;12;60;19.5;ET211;false", "3;13;60;20;et999;true",
			"4;14;50;20;et901;true", "5;15;60"));
		BonPanel bp = new Bestandesbonitaet ().bp;
		CountDownLatch fertig = new CountDownLatch (1);
		// batchFile runs on the event thread; the latch lets this thread confirm that it returned
		// after the dialogs were answered.
		SwingUtilities.invokeLater (() -> {
			bp.batchFile (ordner.getRoot ().getPath ());
			fertig.countDown ();
		});
		waehle (null, ein);
		waehle ("Berechnung speichern", aus);
		// An error dialog must appear and be closed, or the batch run cannot finish.
		JDialog fehler = dialog ("Fehler");
		SwingUtilities.invokeAndWait (() -> fehler.dispose ());
		assertTrue (fertig.await (20, TimeUnit.SECONDS));
		List<String> zeilen = Files.readAllLines (aus.toPath ());
		// The short fifth line has no output row, the unknown table gives an error row, and ET211
		// is written in lower case.
		assertEquals (Arrays.asList ("lfdnr;Code;Alter;Oberhoehe;Gha;Vha;iVha;Ekl;Lkl;ET;Oberhoehe",
			"1;11;60;25,5;40;520;15,5;2;13;et511;true",
			"2;12;60;19,5;25;270;9,5;2;7,6;et211;false",
			"3;13;60; ERROR: check input data",
			// et901 grades at age 50: Ekl 1 is 20 m high then, which gives Lkl 8
			"4;14;50;20;30;300;10;1;8;et901;true"), zeilen);
	}
}
