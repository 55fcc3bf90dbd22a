/*
 * Three gender values: unknown, male and female.
 */
package com.solsatra.glads;

enum GLAdsGender
{
	UNKNOWN, MALE, FEMALE
}
