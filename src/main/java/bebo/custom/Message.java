/*
 * Shows one fixed text as four long toasts. Start passes through Start2 and Start3 to
 * beboCustomMessage, which parses the text with Html.fromHtml and queues the toasts on the given
 * Context.
 */
package bebo.custom;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

public class Message 
{
	public static void beboCustomMessage(Context c)
	{
		Toast.makeText(c, Html.fromHtml("M O D S I T E . E X A M P L E"), Toast.LENGTH_LONG).show();
		String html = "M O D S I T E . E X A M P L E";
		// The parsed Spanned is reused for the last three toasts. Android queues toasts, so the
		// four appear one after another.
		Spanned spannedMarkup = Html.fromHtml(html);
		Toast.makeText(c, spannedMarkup, Toast.LENGTH_LONG).show();
		Toast.makeText(c, spannedMarkup, Toast.LENGTH_LONG).show();
		Toast.makeText(c, spannedMarkup, Toast.LENGTH_LONG).show();
	}
	public static void Start(Context c)
	{
		Start2(c);
	}
	public static void Start2(Context c)
	{
		Start3(c);
	}
	public static void Start3(Context c)
	{
		beboCustomMessage(c);
	}
}
