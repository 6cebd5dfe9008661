package be.syderel.roularta.print.model;

/**
 * De beveiligde code van een abonnee en de status die de abonnementscontrole ervoor gaf.
 */
public class Credentials {
	private String credentials;
	private String status;

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
