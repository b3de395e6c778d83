package dorsavan.bonitaet;

import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Leistungsklasse of a yield table, given by its code (et211): the mean annual volume increment
 * at the table's grading age (m³/ha) for a height at that age, from the points listed in the
 * table's own file /dorsavan/tables/<code>.xml, linear between them and beyond them.
 */
public class HAlter100ToLkl
{
	/** Code of the table whose values are held, so that one click or batch line reads its file once. */
	String gelesen = null;
	boolean bonH = true;
	double bonAlter = 0;
	double [] hoehen = null;
	double [] lkl = null;

	void lies (String tafel)
	{
		// The values of a code already read are reused without opening the file again.
		if (tafel.equals (gelesen)) return;
		try
		{
			Element wurzel = new SAXBuilder ().build (getClass ().getResource ("/dorsavan/tables/" + tafel + ".xml")).getRootElement ();
			// Only the exact value "Oberhoehe" means top height; any other or missing value means
			// mean height.
			bonH = "Oberhoehe".equals (wurzel.getAttributeValue ("Bonitierung"));
			bonAlter = wurzel.getAttribute ("BonAlter").getDoubleValue ();
			List punkte = wurzel.getChildren ("Lkl");
			hoehen = new double [punkte.size ()];
			lkl = new double [punkte.size ()];
			for (int i = 0; i < punkte.size (); i++)
			{
				Element punkt = (Element) punkte.get (i);
				hoehen[i] = punkt.getAttribute ("Hoehe").getDoubleValue ();
				lkl[i] = punkt.getAttribute ("Wert").getDoubleValue ();
			}
			// Set only after the whole file is read, so after a failure the next call tries that
			// code again.
			gelesen = tafel;
		} catch (Exception e)
		{
		}
	}

	/** True when the table is graded by top height, false for mean height. */
	public boolean getBonH (String tafel)
	{
		lies (tafel);
		return bonH;
	}

	public double getHbonAlter (String tafel)
	{
		lies (tafel);
		return bonAlter;
	}

	public double getLkl (String tafel, double hoehe)
	{
		lies (tafel);
		return BonitaetNachErtragstafel.wert (lkl, BonitaetNachErtragstafel.stelle (hoehen, hoehe));
	}

	/** Height at the grading age that gives the Leistungsklasse wert. */
	public double getHbon (String tafel, double wert)
	{
		lies (tafel);
		// The inverse of getLkl, so the Lkl points must rise or fall throughout for the result to
		// be unique.
		return BonitaetNachErtragstafel.wert (hoehen, BonitaetNachErtragstafel.stelle (lkl, wert));
	}
}
