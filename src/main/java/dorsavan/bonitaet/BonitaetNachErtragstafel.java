package dorsavan.bonitaet;

import java.net.URL;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Site classification with a yield table file: the Ertragsklasse of a stand from its age and
 * height, or the table row of a given class, linear between the table's ages and between
 * neighbouring classes. The Ertragsklassen of a file are numbered 1, 2, ... in the order they
 * stand there; up to one class beyond the first or last is extrapolated.
 */
public class BonitaetNachErtragstafel
{
	/** Ages of the last table read. */
	double [] tafelAlter = null;
	/** Last table read, by column (height of the last call's type, N, G, V, iV), class and age. */
	double [][][] tafel = null;

	/** Reads the table at url with the height type asked for; a table that can't be read leaves none. */
	void lies (URL url, boolean oberhoehe)
	{
		// Column 0 holds top or mean height as asked, so every later lookup by height uses that
		// type until the next read.
		String [] spalten = {oberhoehe ? "Ho" : "Hm", "N", "G", "V", "iV"};
		// Cleared first, so a read that throws leaves no table rather than the previous one.
		tafel = null;
		try
		{
			List klassen = new SAXBuilder ().build (url).getRootElement ().getChildren ("Ertragsklasse");
			double [][][] werte = new double [spalten.length][klassen.size ()][];
			for (int k = 0; k < klassen.size (); k++)
			{
				List zeilen = ((Element) klassen.get (k)).getChildren ("Zeile");
				// Overwritten for each class, so the ages of the last class are kept; all classes
				// are taken to share the same ages.
				tafelAlter = new double [zeilen.size ()];
				for (int s = 0; s < spalten.length; s++) werte[s][k] = new double [zeilen.size ()];
				for (int a = 0; a < zeilen.size (); a++)
				{
					Element zeile = (Element) zeilen.get (a);
					tafelAlter[a] = zeile.getAttribute ("Alter").getDoubleValue ();
					for (int s = 0; s < spalten.length; s++)
						werte[s][k][a] = zeile.getAttribute (spalten[s]).getDoubleValue ();
				}
			}
			// Assigned only after every class is read, so a partly read file never becomes the
			// table.
			tafel = werte;
		} catch (Exception e)
		{
		}
	}

	/** Position of wert among the rising or falling points x as a fractional index, linear beyond the ends. */
	static double stelle (double [] x, double wert)
	{
		// Moves to the segment that holds wert, in the direction the points run; it stops at the
		// last segment, so values past either end extrapolate along the end segment.
		int i = 0;
		while (i < x.length - 2 && (wert - x[i + 1]) * (x[1] - x[0]) > 0) i++;
		// Example: falling heights {32, 28, 24} and wert 26 end at i = 1, giving 1 + (26 - 28) /
		// (24 - 28) = 1.5.
		return i + (wert - x[i]) / (x[i + 1] - x[i]);
	}

	/** Value of the points y at the fractional index stelle, linear between them and beyond the ends. */
	static double wert (double [] y, double stelle)
	{
		// Clamped to a real segment, so a stelle below 0 or past the end extrapolates: y = {32,
		// 28, 24} at -1 gives 32 + (-1)(-4) = 36.
		int i = (int) Math.max (0, Math.min (y.length - 2, Math.floor (stelle)));
		return y[i] + (stelle - i) * (y[i + 1] - y[i]);
	}

	/** One column of the last table at that age, a value per class. */
	double [] jeKlasse (int spalte, int alter)
	{
		double [] werte = new double [tafel[spalte].length];
		double stelleAlter = stelle (tafelAlter, alter);
		for (int k = 0; k < werte.length; k++) werte[k] = wert (tafel[spalte][k], stelleAlter);
		return werte;
	}

	/** The row of class ekl at that age in the last table; Ekl -9999 where there is none. */
	Ertragstafelzeile zeile (int alter, double ekl)
	{
		// Ages must lie within the table's ages; the class may lie at most one class beyond the
		// first or last.
		if (tafel == null || alter < tafelAlter[0] || alter > tafelAlter[tafelAlter.length - 1] || ekl < 0 || ekl > tafel[0].length + 1)
			return new Ertragstafelzeile (-9999, alter, -9999, 0, 0, 0, 0);
		double [] w = new double [tafel.length];
		// Classes are numbered from 1 but indexed from 0, hence ekl - 1.
		for (int s = 0; s < w.length; s++) w[s] = wert (jeKlasse (s, alter), ekl - 1);
		Ertragstafelzeile etz = new Ertragstafelzeile (ekl, alter, w[0], w[1], w[2], w[3], w[4]);
		etz.extrapoliert = ekl < 1 || ekl > tafel[0].length;
		return etz;
	}

	/** The row of a stand of that age and height, top height when oberhoehe, else mean height. */
	public Ertragstafelzeile getErtragstafelzeile (URL url, int alter, double hoehe, boolean oberhoehe)
	{
		lies (url, oberhoehe);
		// The height column at that age gives the class: a fractional index 1.5 means
		// Ertragsklasse 2.5.
		return zeile (alter, tafel == null ? -9999 : 1 + stelle (jeKlasse (0, alter), hoehe));
	}

	public Ertragstafelzeile getErtragstafelzeileByEkl (URL url, int alter, double ekl, boolean oberhoehe)
	{
		lies (url, oberhoehe);
		return zeile (alter, ekl);
	}

	/** Height, of the last call's type, at that age and class in the last call's table. */
	public Double getHoeheByAgeAndEkl (int alter, double ekl)
	{
		// With no table read yet this is the -9999 of the empty row.
		return zeile (alter, ekl).h100;
	}
}
