/*
 * Connection security modes. parse maps trimmed text in any case to a mode and falls back to NONE;
 * toString gives the lowercase name, which parse accepts.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum MailSecurity{
	NONE,TLS,SSL;
	public static MailSecurity parse(String str){
		switch(str.trim().toLowerCase()){
			case "none":
				return NONE;
			case "tls":
				return TLS;
			case "ssl":
				return SSL;
			default:
				return NONE;
		}
	}
	@Override
	public final String toString(){
		return super.toString().toLowerCase();
	}
}
