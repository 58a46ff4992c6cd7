/*
 * Lists four certification levels, from not certified up to form filling plus annotations.
 */
package com.renrarix.core.service;

public enum CertificationLevelEnum {
	NOT_CERTIFIED,
	CERTIFIED_NO_CHANGES_ALLOWED ,
	CERTIFIED_FORM_FILLING,
	CERTIFIED_FORM_FILLING_AND_ANNOTATIONS
}
