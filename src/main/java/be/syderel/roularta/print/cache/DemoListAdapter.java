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

public class DemoListAdapter extends ArrayAdapter<Rubriek> {

	ListActivity activity;
	
	// Naam van de niveau 2 rubriek van de vorige rij
	String niveau2VorigeRij = "";

	public DemoListAdapter(ListActivity activity, List<Rubriek> rubrieken) {
		super(activity, R.layout.print_rubriek_item_row, rubrieken);

		this.activity = activity;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		
		Rubriek rubriek = getModel(position);
		Rubriek vorige = position > 0 ? getModel(position - 1) : null;
		niveau2VorigeRij = vorige != null && !vorige.getNiveau().equals("1") ? vorige.getNaam() : "";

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

		setRijInhoud(rubriek, convertView);

		return (convertView);
	}

	private void setRijInhoud(Rubriek rubriek, View row) {
		TextView niveau_1_titel = (TextView) ((Object[]) row.getTag())[0];
		TextView niveau_2_titel = (TextView) ((Object[]) row.getTag())[1];
		TextView niveau_3_titel = (TextView) ((Object[]) row.getTag())[2];
		TextView artikelInleiding = (TextView) ((Object[]) row.getTag())[3];
		ImageView niveau3Afbeelding = (ImageView) ((Object[]) row.getTag())[4];

		LinearLayout llContainer = (LinearLayout) niveau_1_titel.getParent();
		RelativeLayout rlContainerArtikelTitel = (RelativeLayout) niveau_3_titel
				.getParent();
		RelativeLayout rlContainerArtikelInhoud = (RelativeLayout) artikelInleiding
				.getParent();

		// Rubrieknaam en het eerste artikel worden uit dezelfde rubriek gelezen.
		String rubriekNaam = rubriek.getNaam();
		Artikel artikel = rubriek.getArtikels().get(0);
		String artikelNaam = artikel.getTitel();

		if (rubriekNaam.equals("")) {
			// Als de Rubriek geen naam heeft.
			if (rubriek.getNiveau().equals("1")) {
				llContainer.removeView(niveau_1_titel);
				llContainer.removeView(niveau_2_titel);
				if (artikelNaam == null || artikelNaam.equals("")) {
					// De rij en artikelnaam en de artikelinleiding moeten dan
					// ook niet getoond worden.
					llContainer.removeView(rlContainerArtikelTitel);
					llContainer.removeView(rlContainerArtikelInhoud);
				}
			} else {
				// Rubriek van een ander niveau: het niveau_2 blokje wordt
				// weggefilterd.
				llContainer.removeView(niveau_2_titel);
				// Als de rubriek geen naam heeft. Kijken we of het artikelnaam
				// gevuld is.
				if (artikelNaam == null || artikelNaam.equals("")) {
					// De rij en artikelnaam en de artikelinleiding moeten dan
					// ook niet getoond worden.
					llContainer.removeView(rlContainerArtikelTitel);
					llContainer.removeView(rlContainerArtikelInhoud);

				} else {
					// Anders moeten de artikelnaam en artikelinleiding  natuurlijk wel getoond worden
					niveau_3_titel.setText(artikelNaam);
					if (artikel.getInleiding() == null || artikel.getInleiding().equals("")) {
						llContainer.removeView(rlContainerArtikelInhoud);
					} else {
						artikelInleiding.setText(artikel.getInleiding());
						// het pijltje naast de artikelnaam wordt verwijderd.
						rlContainerArtikelTitel.removeView(niveau3Afbeelding);
					}
				}
			}
		} else {
			// De rubriek heeft een naam
			if (rubriek.getNiveau().equals("1")) {
				// Dan wordt de naam op niveau 1 getoond.
				niveau_1_titel.setText(rubriekNaam);
				// het tweede niveau blokje moet niet getoond worden.
				llContainer.removeView(niveau_2_titel);
			} else {
				// Rubriek van een ander niveau: het niveau_1 blokje wordt
				// weggefilterd.
				llContainer.removeView(niveau_1_titel);
				// het tekstuele deel van de rubriek wordt wel getoond, maar niet van zelfde rubriekNiveau2
				if(niveau2VorigeRij.equals(rubriekNaam)) {
					llContainer.removeView(niveau_2_titel);
				} else {
					niveau_2_titel.setText(rubriekNaam);
				}
				niveau2VorigeRij = rubriekNaam;
			}
			// Kijken we of de artikelnaam gevuld is.
			if (artikelNaam == null || artikelNaam.equals("")) {
				// De rij en artikelnaam en de artikelinleiding moeten dan
				// ook niet getoond worden.                                     
				llContainer.removeView(rlContainerArtikelTitel);
				llContainer.removeView(rlContainerArtikelInhoud);
			} else {
				// Anders moeten de artikelnaam en artikelinleiding natuurlijk wel getoond worden
				niveau_3_titel.setText(artikelNaam);
				if (artikel.getInleiding() == null || artikel.getInleiding().equals("")) {
					// Als er geen inleiding is, mag het containerlayout voor die rij weggefilterd worden.
					// Zo blijft er geen lege ruimte tussen de rijen achter
					llContainer.removeView(rlContainerArtikelInhoud);
				} else {
					// Anders moet het artikelInleiding gevuld worden
					artikelInleiding.setText(artikel.getInleiding());
					// het pijltje naast de artikelnaam wordt verwijderd als
					// er een inleiding is.
					// in dit geval weten we zeker dat er een inleiding is.
					rlContainerArtikelTitel.removeView(niveau3Afbeelding);
				}
			}
		}
	}

	private Rubriek getModel(int position) {
		return (((DemoListAdapter) activity.getListAdapter()).getItem(position));
	}
}
