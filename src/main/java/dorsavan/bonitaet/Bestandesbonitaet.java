/*
 * Builds the main application window: a frame whose centre panel holds a BonPanel, plus a menu
 * bar. The constructor has to call initComponents before adding the panel, because jPanel1 only
 * exists after that call. The canonical path of the working directory is resolved once. It is
 * passed to BonPanel, and the "Datei" menu item hands it again to BonPanel.batchFile as the start
 * folder for its file dialogs. The two "Info" items show fixed text in modal message dialogs, and
 * main creates and shows the frame on the Swing event thread.
 */
package dorsavan.bonitaet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class Bestandesbonitaet extends javax.swing.JFrame
{
	/**
	 * Set once in the constructor before the frame becomes visible, so the batch menu handler can
	 * call it without a null check.
	 */
	BonPanel bp = null;
	/**
	 * Canonical form of the working directory, or the empty string when resolving it throws.
	 */
	String localPath = "";
    /** Creates new form Bestandesbonitaet */
    public Bestandesbonitaet ()
    {
		initComponents ();
		// An empty path names the current working directory; getCanonicalPath below turns it into
		// an absolute path.
		File f = new File ("");
		localPath = "";
		try {
			localPath = f.getCanonicalPath ();
		} catch (Exception e)
		{
		}
		this.setTitle ("Bonitierung von Reinbeständen");
		// BonPanel fills its table list in its own constructor, so the panel is ready to use as
		// soon as it is added.
		bp = new BonPanel (localPath);
		// jPanel1 keeps the JPanel default FlowLayout, so bp is shown at its preferred size
		// instead of stretching over the whole centre area.
		jPanel1.add (bp);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents ()//GEN-BEGIN:initComponents
    {
        jPanel1 = new JPanel ();
        jMenuBar1 = new JMenuBar ();
        jMenu1 = new JMenu ();
        jMenuItem2 = new JMenuItem ();
        jMenu2 = new JMenu ();
        jMenuItem1 = new JMenuItem ();
        jMenuItem3 = new JMenuItem ();

        // Closing the window ends the whole program.
        setDefaultCloseOperation (javax.swing.WindowConstants.EXIT_ON_CLOSE);
        getContentPane ().add (jPanel1, java.awt.BorderLayout.CENTER);

        jMenu1.setText ("Datei");
        jMenuItem2.setText ("Datei einlesen und Bonitäten ausgeben");
        jMenuItem2.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                jMenuItem2ActionPerformed (evt);
            }
        });

        jMenu1.add (jMenuItem2);

        jMenuBar1.add (jMenu1);

        jMenu2.setText ("Info");
        jMenuItem1.setText ("Programminformation");
        jMenuItem1.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                jMenuItem1ActionPerformed (evt);
            }
        });

        jMenu2.add (jMenuItem1);

        jMenuItem3.setText ("Lizenz");
        jMenuItem3.addActionListener (new java.awt.event.ActionListener ()
        {
            public void actionPerformed (ActionEvent evt)
            {
                jMenuItem3ActionPerformed (evt);
            }
        });

        jMenu2.add (jMenuItem3);

        jMenuBar1.add (jMenu2);

        setJMenuBar (jMenuBar1);

        // The size has to be set before setLocationRelativeTo(null), because centring on the
        // screen uses the current size.
        setSize (new Dimension (760, 384));
        setLocationRelativeTo (null);
    }//GEN-END:initComponents

    private void jMenuItem1ActionPerformed (ActionEvent evt)//GEN-FIRST:event_jMenuItem1ActionPerformed
	{
       // A text area is passed as the dialog message so that the embedded line breaks are shown as
       // written.
       JTextArea about = new JTextArea(
	   "Bonitierung von Reinbeständen \n Version 2.05 30.04.2018 \n http://www.forstinstitut.example \n " +
	   " (c) 2009-2018 Max Mustermann, Sample Woodland Institute , \n " +
	   "Beispielweg 1, 00000 Beispielstadt, Germany \n E-Mail: kontakt@forstinstitut.example");
	   // The grey background sets the text block apart inside the dialog.
	   about.setBackground(Color.LIGHT_GRAY);
	   JOptionPane.showMessageDialog(this, about,  "About", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void jMenuItem2ActionPerformed (ActionEvent evt)//GEN-FIRST:event_jMenuItem2ActionPerformed
	{
		// File selection, reading and writing all happen in BonPanel; only the start folder comes
		// from here.
		bp.batchFile (localPath);
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem3ActionPerformed (ActionEvent evt)//GEN-FIRST:event_jMenuItem3ActionPerformed
	{
	   // Built the same way as the information dialog: a grey text area with fixed, line-broken
	   // text shown in a message dialog.
	   JTextArea about = new JTextArea(
	   "(c) 2009-2016 Max Mustermann, http://forstinstitut.example \n This program is free software; you can redistribute it and/or " +
	   " \n modify it under the terms of the GNU General Public License " +
	   "\n  as published by the Free Software Foundation. " +
	   "\n "+
	   "\nThis program is distributed in the hope that it will be useful, " +
	   "\n but WITHOUT ANY WARRANTY; without even the implied warranty of " +
	   "\nMERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the " +
	   "\n GNU General Public License for more details. " +
	   "\nhttp://www.gnu.org");
	   about.setBackground(Color.LIGHT_GRAY);
	   JOptionPane.showMessageDialog(this, about,  "Licence", JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    /**
    * @param args the command line arguments
    */
    public static void main (String args[])
    {
	 // invokeLater makes the frame and all its components get created on the event dispatch
	 // thread.
	 java.awt.EventQueue.invokeLater (new Runnable ()
	 {
	     public void run ()
	     {
		 new Bestandesbonitaet ().setVisible (true);
	     }
	 });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem3;
    private JPanel jPanel1;
    // End of variables declaration//GEN-END:variables

}
