/*
 * Plain mutable holder for one article's values, with no logic beyond getters and setters. The
 * boxed Integer fields artikelId and pagina can be null, each String field and the Rubriek
 * reference start as null, and eersteArtikelInRubriek starts as false. Setters store the given
 * value or reference as is, so a Rubriek passed to setRubriek is shared with the caller.
 */
package be.syderel.roularta.print.model;

public class Artikel {
	private Integer   artikelId;
	private String    kaderParentId;
	private Integer   pagina;
	private String    titel;
	private String    inleiding;
	private String    status;
	private Rubriek   rubriek;
	/**
	 * Primitive, so it reads false until set and cannot hold an unknown state.
	 */
	private boolean   eersteArtikelInRubriek;
	private String    keyCode;

	public Integer getArtikelId() {
		return artikelId;
	}

	public void setArtikelId(Integer artikelId) {
		this.artikelId = artikelId;
	}

	public String getKaderParentId() {
		return kaderParentId;
	}

	public void setKaderParentId(String kaderParentId) {
		this.kaderParentId = kaderParentId;
	}

	public Integer getPagina() {
		return pagina;
	}

	public void setPagina(Integer pagina) {
		this.pagina = pagina;
	}

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getInleiding() {
		return inleiding;
	}

	public void setInleiding(String inleiding) {
		this.inleiding = inleiding;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Rubriek getRubriek() {
		return rubriek;
	}

	public void setRubriek(Rubriek rubriek) {
		this.rubriek = rubriek;
	}

	public boolean isEersteArtikelInRubriek() {
		return eersteArtikelInRubriek;
	}

	public void setEersteArtikelInRubriek(boolean eersteArtikelInRubriek) {
		this.eersteArtikelInRubriek = eersteArtikelInRubriek;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public String getKeyCode() {
		return keyCode;
	}
}
