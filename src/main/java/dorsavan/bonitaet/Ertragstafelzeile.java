package dorsavan.bonitaet;

/**
 * One row of a yield table (Ertragstafel), possibly interpolated between the table's ages and
 * Ertragsklassen; the getters give the values rounded to one decimal.
 */
public class Ertragstafelzeile
{
	double ekl = 0;
	int alter = 0;
	/** Height of the type asked for, top or mean height. */
	double h100 = 0;
	double n = 0;
	double gha = 0;
	double vha = 0;
	double ivha = 0;
	/** True when the Ertragsklasse lies beyond the table's best or worst class. */
	boolean extrapoliert = false;

	public Ertragstafelzeile (double ekl, int alter, double h100, double n, double gha, double vha, double ivha)
	{
		this.ekl = ekl;
		this.alter = alter;
		this.h100 = h100;
		this.n = n;
		this.gha = gha;
		this.vha = vha;
		this.ivha = ivha;
	}

	/**
	 * Rounds half up to one decimal, e.g. 26.37 gives round(263.7) = 264, so 26.4; the fields keep
	 * full precision.
	 */
	static Double gerundet (double wert)
	{
		return Math.round (wert * 10) / 10.0;
	}

	public Double getEkl ()
	{
		return gerundet (ekl);
	}

	public Integer getAlter ()
	{
		return alter;
	}

	public Double getH100 ()
	{
		return gerundet (h100);
	}

	public Double getGha ()
	{
		return gerundet (gha);
	}

	public Double getVha ()
	{
		return gerundet (vha);
	}

	public Double getIvha ()
	{
		return gerundet (ivha);
	}
}
