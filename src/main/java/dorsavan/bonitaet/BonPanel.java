/*
 * Grades a stand against a yield table chosen from a list, either for one entry typed into the
 * panel or for every line of a semicolon-separated file. The constructor fills jComboBox1 from
 * ertragstafeln.xml on the classpath and keeps each entry's table file name in fileName at the
 * same index, so the combo selection indexes that array. The button handler and batchFile both
 * load a table XML from /dorsavan/tables. They ask BonitaetNachErtragstafel for a table row and
 * HAlter100ToLkl for the grading age, the height type and the Leistungsklasse. The results go to
 * the single row of jTable1 or to the output file. In both paths a yield class of -9999.0 in the
 * returned row marks a failed grading.
 */
package dorsavan.bonitaet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class BonPanel extends javax.swing.JPanel
{
	URL urlcodebase = null;
	String filebase = "";  //Base of Program
	/**
	 * Table file names, indexed like the entries of jComboBox1; room for 100 entries.
	 */
	String [] fileName = new String[100];
	/**
	 * Number of filled fileName slots, which is also the next free index.
	 */
	int nTafeln = 0;
	/**
	 * Lower-case base name of the selected table file, set on each button press and used as the
	 * key for HAlter100ToLkl.
	 */
	String tafel = "";

    /** Creates new form BonPanel */
    public BonPanel (String localPath)
    {
		initComponents ();
		filebase = localPath;
		// Removes the placeholder items set in initComponents, so that combo index i and
		// fileName[i] refer to the same table.
		jComboBox1.removeAllItems ();
                String fn = "ertragstafeln.xml";
                
                // The table list is loaded from the classpath, so it must be packaged inside the
                // jar under /dorsavan/tables.
                URL url = getClass().getResource("/dorsavan/tables/"+fn);
                // Any exception while opening or parsing stops the loading; entries added up to
                // then stay in the combo box.
                try
		{
                	SAXBuilder builder = new SAXBuilder ();
                        URLConnection urlcon = url.openConnection();
                        
			Document doc = builder.build (urlcon.getInputStream());
			Element Ertragstafelliste = doc.getRootElement ();
			// Every Ertragstafel child element becomes one combo entry.
			List tafeln = Ertragstafelliste.getChildren ("Ertragstafel");
			Iterator i = tafeln.iterator ();
			while (i.hasNext ())
			{
				Element taf = (Element) i.next ();
				// The shown text is the Tafelname, Autor and Jahr texts, trimmed and joined with
				// single spaces.
				String name = taf.getChild ("Tafelname").getText ().trim ();
				name = name + " " + taf.getChild ("Autor").getText ().trim ();
				name = name + " " + taf.getChild ("Jahr").getText ().trim ();
				// Stored before the matching addItem below, so the array slot and the combo entry
				// always get the same index.
				fileName[nTafeln] = taf.getChild ("Datei").getText ().trim ();
				nTafeln ++;
				jComboBox1.addItem (name);
			}
                        System.out.println("url = "+url.toString());
		}catch (Exception e)
		{
		}
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents ()//GEN-BEGIN:initComponents
    {
        jComboBox1 = new JComboBox<> ();
        jPanel2 = new JPanel ();
        jPanel3 = new JPanel ();
        jLabel2 = new JLabel ();
        jTextField1 = new JTextField ();
        jComboBox2 = new JComboBox<> ();
        jTextField2 = new JTextField ();
        jPanel4 = new JPanel ();
        jScrollPane1 = new JScrollPane ();
        jTable1 = new JTable ();
        jPanel1 = new JPanel ();
        jLabel1 = new JLabel ();
        jButton1 = new JButton ();

        setLayout (new java.awt.BorderLayout ());

        // Placeholder items only; the constructor replaces them with the table list.
        jComboBox1.setModel (new DefaultComboBoxModel<> (new String[]
        {
            "Item 1", "Item 2", "Item 3", "Item 4"
        }));
        jComboBox1.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jComboBox1ActionPerformed (evt);
            }
        });

        add (jComboBox1, java.awt.BorderLayout.NORTH);

        jPanel2.setLayout (new java.awt.GridLayout (2, 0));

        jLabel2.setText ("Alter");
        jPanel3.add (jLabel2);

        jTextField1.setText ("50");
        jTextField1.setPreferredSize (new java.awt.Dimension (58, 20));
        jTextField1.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jTextField1ActionPerformed (evt);
            }
        });

        jPanel3.add (jTextField1);

        // The selected index decides how jTextField2 is read by the button handler: 0 top height,
        // 1 mean height, 2 yield class, 3 Leistungsklasse.
        jComboBox2.setModel (new DefaultComboBoxModel<> (new String[]
        {
            "Oberhoehe [m]", "Mittelhoehe [m]", "Ertragsklasse", "Leistungsklasse"
        }));
        jComboBox2.setMinimumSize (new java.awt.Dimension (140, 18));
        jComboBox2.setPreferredSize (new java.awt.Dimension (140, 20));
        jPanel3.add (jComboBox2);

        jTextField2.setText ("20.0");
        jTextField2.setPreferredSize (new java.awt.Dimension (58, 20));
        jTextField2.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jTextField2ActionPerformed (evt);
            }
        });

        jPanel3.add (jTextField2);

        jPanel2.add (jPanel3);

        // The table has exactly one row, and the button handler overwrites its columns 0 to 7 on
        // every run.
        jTable1.setModel (new javax.swing.table.DefaultTableModel (new Object[][]
        {
            {null, null, null, null, null, null, null, null}
        }, new String[]
        {
            "EKL", "LKL", "H Alter 100", "Alter", "Höhe [m]", "G [m²/ha]", "V [m³/ha]", "iV [m³/ha]"
        }));
        jScrollPane1.setViewportView (jTable1);

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout (jPanel4);
        jPanel4.setLayout (jPanel4Layout);
        jPanel4Layout.setHorizontalGroup (
            jPanel4Layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
            .addGap (0, 525, Short.MAX_VALUE)
            .addGroup (jPanel4Layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup (jPanel4Layout.createSequentialGroup ()
                    .addContainerGap ()
                    .addComponent (jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE))));
        jPanel4Layout.setVerticalGroup (
            jPanel4Layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
            .addGap (0, 78, Short.MAX_VALUE)
            .addGroup (jPanel4Layout.createParallelGroup (javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup (jPanel4Layout.createSequentialGroup ()
                    .addGap (7, 7, 7)
                    .addComponent (jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 55, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap (javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));

        jPanel2.add (jPanel4);

        add (jPanel2, java.awt.BorderLayout.CENTER);

        jPanel1.setPreferredSize (new java.awt.Dimension (400, 50));
        jPanel1.setLayout (new java.awt.GridLayout (2, 0));
        jPanel1.add (jLabel1);

        jButton1.setText ("starten und neu berechnen");
        jButton1.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (java.awt.event.ActionEvent evt)
            {
                jButton1ActionPerformed (evt);
            }
        });

        jPanel1.add (jButton1);

        add (jPanel1, java.awt.BorderLayout.SOUTH);
    }//GEN-END:initComponents

    private void jTextField1ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextField1ActionPerformed
	{
    }//GEN-LAST:event_jTextField1ActionPerformed

    private void jTextField2ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jTextField2ActionPerformed
	{
    }//GEN-LAST:event_jTextField2ActionPerformed

    private void jButton1ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButton1ActionPerformed
	{
		jLabel1.setText ("");
		HAlter100ToLkl hToLkl = new HAlter100ToLkl ();

		// Integer.parseInt and Double.parseDouble require a whole-number age and a decimal value
		// written with a dot, e.g. "20.0".
		int age = Integer.parseInt (jTextField1.getText ());
		double h100 = Double.parseDouble (jTextField2.getText ());
		BonitaetNachErtragstafel boni = new BonitaetNachErtragstafel ();
		BonitaetNachErtragstafel boni2 = new BonitaetNachErtragstafel ();
		// An all-zero placeholder row; exactly one of the branches below replaces it.
		Ertragstafelzeile etz = new Ertragstafelzeile (0, 0, 0, 0, 0, 0, 0);

		// The file name of the selected table is reduced to the lower-case part before its first
		// dot, e.g. "ET211.xml" gives "et211".
		String fn = fileName[jComboBox1.getSelectedIndex ()].toLowerCase ();
		tafel = fn.substring (0, fn.indexOf (".")).toLowerCase ();
		
		URL url = getClass ().getResource ("/dorsavan/tables/" + tafel + ".xml");

		boolean oberhoehe = true;
		// Index 0 keeps top height (true) and index 1 selects mean height (false); indices 2 and 3
		// take the height type from the table instead.
		if (jComboBox2.getSelectedIndex () == 1) oberhoehe = false;
		// Here the typed value is a yield class, so the row is looked up by age and class, and
		// h100 is replaced by the height in that row.
		if (jComboBox2.getSelectedIndex () == 2) //Ekl
		{
			oberhoehe = hToLkl.getBonH (tafel);
			etz = boni.getErtragstafelzeileByEkl (url, age, h100, oberhoehe);
			h100 = etz.h100;
		}
		// The typed value is a Leistungsklasse. It is turned into a height at the table's grading
		// age, and that height gives the yield class. The row for the user's age and that class is
		// then looked up with a second instance.
		if (jComboBox2.getSelectedIndex () == 3) //Lkl
		{
			double wertlkl = h100;
			oberhoehe = hToLkl.getBonH (tafel);
			int bonAlter = (int) Math.round (hToLkl.getHbonAlter (tafel));
			double hBon = hToLkl.getHbon (tafel, wertlkl);
			etz = boni.getErtragstafelzeile (url, bonAlter, hBon, oberhoehe);
			etz = boni2.getErtragstafelzeileByEkl (url, age, etz.ekl, oberhoehe);
		}
		// Top height and mean height are looked up directly by age and the typed height.
		if (jComboBox2.getSelectedIndex () < 2) //H100-Höhen
		{
			etz = boni.getErtragstafelzeile (url, age, h100, oberhoehe);
                        
		}

		NumberFormat nf = NumberFormat.getInstance ();
		nf.setMaximumFractionDigits (1);
		
		// The grading age is rounded to a whole year, e.g. 99.6 gives 100, and used for the height
		// shown in column 2.
		int bonAlter = (int) Math.round (hToLkl.getHbonAlter (tafel));
		Double hBon = boni.getHoeheByAgeAndEkl (bonAlter, etz.ekl);
		String lkl = "k.A.";
		boolean tafHbon = hToLkl.getBonH (tafel);
		double lklasse = -999;
		// A Leistungsklasse is only computed when the chosen height type matches the one the table
		// is graded by; otherwise lklasse stays -999 and "k.A." is shown.
		if (tafHbon == oberhoehe)
		{
			lklasse = hToLkl.getLkl (tafel, hBon);
		}
		// Formatted with at most one fraction digit in the default locale, e.g. 12.34 becomes
		// "12.3" or "12,3"; -999 and other non-positive values keep "k.A.".
		if (lklasse > 0) lkl = nf.format (lklasse);

		// -9999.0 is the yield class of a row for which no grading was possible.
		if (etz.ekl != -9999.0)
		{
			jTable1.setValueAt (etz.getEkl ().toString (), 0, 0);
			jTable1.setValueAt (lkl, 0, 1);  //Leistungsklasse
			jTable1.setValueAt (nf.format (hBon), 0, 2);
			jTable1.setValueAt (etz.getAlter ().toString (), 0, 3);
			jTable1.setValueAt (etz.getH100 ().toString (), 0, 4);
			jTable1.setValueAt (etz.getGha ().toString (), 0, 5);
			jTable1.setValueAt (etz.getVha ().toString (), 0, 6);
			jTable1.setValueAt (etz.getIvha ().toString (), 0, 7);
			// The warning is shown only when the row is extrapolated; the label was cleared at the
			// start of the handler.
			if (etz.extrapoliert) jLabel1.setText ("Achtung Werte extrapoliert");
		}else
		{
			jLabel1.setText ("Bonitierung nicht möglich");
			jTable1.setValueAt ("k.A.", 0, 0);
			jTable1.setValueAt ("k.A.", 0, 1);  //Leistungsklasse
			jTable1.setValueAt ("k.A.", 0, 2);
			jTable1.setValueAt ("k.A.", 0, 3);
			jTable1.setValueAt ("k.A.", 0, 4);
			jTable1.setValueAt ("k.A.", 0, 5);
			jTable1.setValueAt ("k.A.", 0, 6);
			jTable1.setValueAt ("k.A.", 0, 7);
		}
    }//GEN-LAST:event_jButton1ActionPerformed

    private void jComboBox1ActionPerformed (java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBox1ActionPerformed
	{
    }//GEN-LAST:event_jComboBox1ActionPerformed

	public void batchFile (String localPath)//Dateibatch
	{
		JFileChooser filechooser  = new JFileChooser ();
		filechooser.setCurrentDirectory (new File (localPath));
		// Cancelling the input dialog ends the batch run before anything is read or written.
		if (filechooser.showOpenDialog (this) != JFileChooser.APPROVE_OPTION) return;
		String verzeichnisUndDateiName = filechooser.getSelectedFile ().getPath ();
		// The same chooser is reused for the output file, so the save dialog opens in the folder
		// of the input file.
		filechooser.setApproveButtonText ("Speichern");
		filechooser.setDialogTitle ("Berechnung speichern");
		// cancelling here would otherwise keep the input file selected and overwrite it
		if (filechooser.showOpenDialog (this) != JFileChooser.APPROVE_OPTION) return;
		String verzeichnisUndDateiName2 = filechooser.getSelectedFile ().getPath ();
		NumberFormat nf = NumberFormat.getInstance ();
		nf.setMaximumFractionDigits (1);
		String s = null;
		// Defaults only; every input line overwrites both values.
		String etcode = "et211";
		Boolean oHoehe = true;
		// The reader and writer are closed on every path, so the lines written before a bad input
		// line reach the file.
		try (BufferedReader in = new BufferedReader (new InputStreamReader (new FileInputStream (verzeichnisUndDateiName)));
			OutputStream out = new FileOutputStream (verzeichnisUndDateiName2);
			PrintWriter pw = new PrintWriter (new OutputStreamWriter (out)))
		{
			// The first input line is a header and is discarded.
			s = in.readLine ();
			pw.println ("lfdnr;Code;Alter;Oberhoehe;Gha;Vha;iVha;Ekl;Lkl;ET;Oberhoehe");
			while ((s=in.readLine ()) != null)
			{
				// Decimal commas become dots so Double.parseDouble accepts them, e.g. "23,5" gives
				// "23.5"; commas therefore cannot act as field separators.
				s = s.replaceAll (",", ".");
				// Fields in order: running number, code, age, height, table code, height-type
				// flag.
				StringTokenizer stx = new StringTokenizer (s, ";");
				int nr = Integer.parseInt (stx.nextToken ());
				int code = Integer.parseInt (stx.nextToken ());
				int age = Integer.parseInt (stx.nextToken ());
				double h100 = Double.parseDouble (stx.nextToken ());
				etcode = stx.nextToken ();
				etcode = etcode.toLowerCase ();
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text selects mean height.
				oHoehe = Boolean.parseBoolean (stx.nextToken ());
				HAlter100ToLkl h100ToLkl = new HAlter100ToLkl ();
				BonitaetNachErtragstafel boni = new BonitaetNachErtragstafel ();

				// The table code from the line names the XML file, e.g. "ET211" loads et211.xml.
				URL url = getClass ().getResource ("/dorsavan/tables/" + etcode + ".xml");

				// The row is looked up with the height type given in the input line.
				Ertragstafelzeile etz = boni.getErtragstafelzeile (url, age, h100, oHoehe);
				if (etz.ekl != -9999.0)
				{
					BonitaetNachErtragstafel boni2 = new BonitaetNachErtragstafel ();
					boolean oha = h100ToLkl.getBonH (etcode);
					// The Leistungsklasse in the output is derived from the height at the grading age for
					// the found yield class, using the table's own height type rather than the one
					// in the input line.
					int bonAlter = (int) Math.round (h100ToLkl.getHbonAlter (etcode));
					Ertragstafelzeile etz2 = boni2.getErtragstafelzeileByEkl (url, bonAlter, etz.ekl, oha);
					// The Leistungsklasse comes from the height in the row at the grading age.
					double lklasse = h100ToLkl.getLkl (etcode, etz2.h100);

					// Output fields follow the header order; the last column repeats the input
					// height-type flag.
					pw.println (nr + ";" + code + ";" +
					age + ";" + nf.format (h100) + ";" +
					nf.format (etz.getGha ()) + ";" +
					nf.format (etz.getVha ()) + ";" +
					nf.format (etz.getIvha ()) + ";" +
					nf.format (etz.getEkl ()) + ";" +
					nf.format (lklasse) + ";" +
					etcode + ";" + oHoehe.toString ());
				}else
				{
					// A failed grading still writes the running number, code and age, so output
					// lines stay aligned with input lines.
					pw.println (nr + ";" + code + ";" + age + "; ERROR: check input data");
				}
			}
		}catch (Exception e){
			// Any exception, such as a malformed line, ends the whole run; the exception text is
			// printed and shown in an error dialog.
			System.out.println (e);
			JOptionPane.showMessageDialog (this, e.toString (), "Fehler", JOptionPane.ERROR_MESSAGE);
		}
	}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JTextField jTextField1;
    private JTextField jTextField2;
    // End of variables declaration//GEN-END:variables

}
