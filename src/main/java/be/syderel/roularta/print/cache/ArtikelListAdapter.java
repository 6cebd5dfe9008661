package be.syderel.roularta.print.cache;

import android.app.ListActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.model.Rubriek;
import be.syderel.roularta.sport.fr.R;

import java.util.List;

public class ArtikelListAdapter extends ArrayAdapter<Artikel> {

	ListActivity activity;

	public ArtikelListAdapter(ListActivity activity, List<Artikel> artikels) {
		super(activity, R.layout.print_rubriek_item_row, artikels);

		this.activity = activity;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Artikel artikel = getModel(position);

		// Altijd een nieuwe rij, omdat setRijInhoud views uit de rij verwijdert
		convertView = activity.getLayoutInflater().inflate(R.layout.print_rubriek_item_row,
				parent, false);

		TextView niveau_1_titel = (TextView) convertView
				.findViewById(R.id.niveau_1_titel);
		TextView niveau_2_titel = (TextView) convertView
				.findViewById(R.id.niveau_2_titel);
		TextView artikel_titel = (TextView) convertView
				.findViewById(R.id.niveau_3_titel);
		TextView artikel_inhoud = (TextView) convertView
				.findViewById(R.id.artikel_titel);
		ImageView artikel_arrow = (ImageView) convertView
				.findViewById(R.id.news_item_arrow_niveau_3);

		convertView.setTag(new Object[] { niveau_1_titel, niveau_2_titel,
				artikel_titel, artikel_inhoud, artikel_arrow });

		setRijInhoud(artikel, convertView);

		return (convertView);
	}

	private void setRijInhoud(Artikel artikel, View row) {

		TextView niveau_1_titel = (TextView) ((Object[]) row.getTag())[0];
		TextView niveau_2_titel = (TextView) ((Object[]) row.getTag())[1];
		TextView artikelTitel = (TextView) ((Object[]) row.getTag())[2];
		TextView artikelInleiding = (TextView) ((Object[]) row.getTag())[3];
		ImageView niveau3Afbeelding = (ImageView) ((Object[]) row.getTag())[4];

		LinearLayout llContainer = (LinearLayout) niveau_1_titel.getParent();
		RelativeLayout rlContainerArtikelTitel = (RelativeLayout) artikelTitel
				.getParent();
		RelativeLayout rlContainerArtikelInhoud = (RelativeLayout) artikelInleiding
				.getParent();

		Rubriek rubriekNiveau3 = artikel.getRubriek();
		Rubriek rubriekNiveau2 = rubriekNiveau3.getParentRubriek();

		// Is de rubriek van niveau 1?
		if (rubriekNiveau3.getNiveau().equals("1")) {
			if (!rubriekNiveau3.getNaam().equals("")) {
				// Is het het eerste artikel in de rubriek?
				if (artikel.isEersteArtikelInRubriek()) {
					niveau_1_titel.setText(rubriekNiveau3.getNaam());
				} else {
					// De naam van de rubriek wordt alleen bij het eerste
					// artikel getoond.
					llContainer.removeView(niveau_1_titel);
				}
				llContainer.removeView(niveau_2_titel);
			} else {
				llContainer.removeView(niveau_1_titel);
				llContainer.removeView(niveau_2_titel);
			}
		} else {
			// Bevat de rubriek naam/niveau3 een rubrieknaam/niveau 2
			if (rubriekNiveau2.getNaam() != null
					&& !rubriekNiveau2.getNaam().equals("")) {
				// Is het het eerste artikel in de rubriek?
				if (artikel.isEersteArtikelInRubriek()) {
					niveau_1_titel.setText(rubriekNiveau2.getNaam());
				} else {
					llContainer.removeView(niveau_1_titel);
				}
				// Heeft de rubriekNiveau3 een naam
				if (!rubriekNiveau3.getNaam().equals("")) {
					// Was het het eerste artikel in de rubriek
					if (artikel.isEersteArtikelInRubriek()) {
						niveau_2_titel.setText(rubriekNiveau3.getNaam());
					} else {
						llContainer.removeView(niveau_2_titel);
					}
				} else {
					llContainer.removeView(niveau_2_titel);
				}
			} else {
				// Rubriek naam niveau 2 was leeg
				llContainer.removeView(niveau_1_titel);
				// Heeft de rubriekNiveau3 een naam
				if (!rubriekNiveau3.getNaam().equals("")) {
					// Was het het eerste artikel in de rubriek
					if (artikel.isEersteArtikelInRubriek()) {
						// Als niveau 1 was weggehaald moet deze wel getoond
						// worden
						niveau_2_titel.setText(rubriekNiveau3.getNaam());
					} else {
						llContainer.removeView(niveau_2_titel);
					}
				} else {
					llContainer.removeView(niveau_2_titel);
				}
			}

		}

		// Heeft het artikel een titel
		if (!(artikel.getTitel() == null)
				&& !artikel.getTitel().equals("")) {
			artikelTitel.setText(artikel.getTitel());
			if (!(artikel.getInleiding() == null)
					&& !artikel.getInleiding().equals("")) {
				artikelInleiding.setText(artikel.getInleiding());
				// het pijltje naast de artikelnaam wordt verwijderd als er een
				// inleiding is.
				rlContainerArtikelTitel.removeView(niveau3Afbeelding);
			} else {
				// remove artikel inhoud layout container
				llContainer.removeView(rlContainerArtikelInhoud);

			}
		} else {
			// Als er geen titel is dan moeten ook niet de artikelinhoud of
			// layout getoond worden.
			llContainer.removeView(rlContainerArtikelTitel);
			llContainer.removeView(rlContainerArtikelInhoud);
		}

	}

	private Artikel getModel(int position) {
		return (((ArtikelListAdapter) activity.getListAdapter()).getItem(position));
	}
}
