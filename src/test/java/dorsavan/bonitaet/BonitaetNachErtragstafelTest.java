package dorsavan.bonitaet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;

/** Interpolation and bounds of the yield table lookups and the Leistungsklasse. */
public class BonitaetNachErtragstafelTest
{
	/**
	 * The Fichte table, graded by top height, with four classes.
	 */
	URL fichte = getClass ().getResource ("/dorsavan/tables/et511.xml");

	@Test
	public void interpoliertZwischenAlternUndKlassen ()
	{
		BonitaetNachErtragstafel boni = new BonitaetNachErtragstafel ();
		// age 70 lies between 60 and 80, top height 26.0 between class 2 (28.0) and 3 (24.0)
		Ertragstafelzeile etz = boni.getErtragstafelzeile (fichte, 70, 26.0, true);
		// Age 70 lies halfway between 60 and 80, and 26.0 halfway between classes 2 and 3.
		assertEquals (2.5, etz.ekl, 1e-9);
		assertEquals (522.5, etz.vha, 1e-9);
		assertFalse (etz.extrapoliert);
		// the same class read by mean height, and the height lookup then keeps mean height
		assertEquals (24.0, boni.getErtragstafelzeileByEkl (fichte, 70, 2.5, false).h100, 1e-9);
		// Uses the table of the call before, read for mean height.
		assertEquals (30.0, boni.getHoeheByAgeAndEkl (100, 2.5), 1e-9);
	}

	@Test
	public void einKlasseUeberDieTafelHinaus ()
	{
		BonitaetNachErtragstafel boni = new BonitaetNachErtragstafel ();
		// A fresh object has read no table yet.
		assertEquals (-9999, boni.getHoeheByAgeAndEkl (100, 2), 0);
		Ertragstafelzeile etz = boni.getErtragstafelzeile (fichte, 60, 15.5, true);
		// 15.5 m at age 60 is half a class below class 4, the worst one.
		assertEquals (4.5, etz.ekl, 1e-9);
		assertTrue (etz.extrapoliert);
		etz = boni.getErtragstafelzeileByEkl (fichte, 60, 0, true);
		assertEquals (33.5, etz.h100, 1e-9);
		assertTrue (etz.extrapoliert);
		// More than one class below the worst one, like Ekl -0.1 and 5.1 below.
		assertEquals (-9999, boni.getErtragstafelzeile (fichte, 60, 13.0, true).ekl, 0);
		assertEquals (-9999, boni.getErtragstafelzeileByEkl (fichte, 60, -0.1, true).ekl, 0);
		assertEquals (-9999, boni.getErtragstafelzeileByEkl (fichte, 60, 5.1, true).ekl, 0);
		// the table's ages are the bounds
		assertEquals (2, boni.getErtragstafelzeile (fichte, 140, 38.0, true).ekl, 1e-9);
		assertEquals (-9999, boni.getErtragstafelzeile (fichte, 19, 9.0, true).ekl, 0);
		// A null URL makes the read fail, which leaves no table.
		assertEquals (-9999, boni.getErtragstafelzeile (null, 60, 25.5, true).ekl, 0);
	}

	@Test
	public void leistungsklasse ()
	{
		HAlter100ToLkl lkl = new HAlter100ToLkl ();
		assertTrue (lkl.getBonH ("et511"));
		assertFalse (lkl.getBonH ("et211"));
		assertEquals (13.0, lkl.getLkl ("et511", 34), 1e-9);
		// beyond the listed points the last step goes on
		assertEquals (19.0, lkl.getLkl ("et511", 42), 1e-9);
		assertEquals (3.5, lkl.getLkl ("et511", 20), 1e-9);
		// Reading the Lkl and then its height back must return the same height.
		double [] hoehen = {14, 18, 25, 33, 45};
		for (int i = 0; i < hoehen.length; i++)
			assertEquals (hoehen[i], lkl.getHbon ("et211", lkl.getLkl ("et211", hoehen[i])), 1e-9);
	}
}
