package com.dramelin.taximetrev5;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MyPrintDocumentAdapter extends PrintDocumentAdapter
{
	private Context context;
	private String[] text_para= new String[33];
	private int pageHeight;
    private int pageWidth;
    private int pageCount;
    private PrintedPdfDocument mPdfDocument;
    private PrintedPdfDocument mPdfDocument1;
    private PrintAttributes mAttributes;
    private FileOutputStream os;
    PdfDocument.Page pagePDF;
	public MyPrintDocumentAdapter()
	{
	}
	/**
	 * Copies exactly 33 strings; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public  MyPrintDocumentAdapter(String[] _mStrings, Context cxt)
	{
		for (int i = 0; i < 33; i++) {
			text_para[i] = _mStrings[i];
		}
		context = cxt;
	}

	/**
	 * A new document is created on every layout pass. onWrite closes it and clears the field, so
	 * a further write after the same layout starts a new one with the same attributes.
	 */
	@Override
	public void onLayout(PrintAttributes oldAttributes,
						 PrintAttributes newAttributes, CancellationSignal cancellationSignal,
						 LayoutResultCallback callback, Bundle extras) {

		// Create a new PdfDocument with the requested page attributes
		mPdfDocument = new PrintedPdfDocument(context, newAttributes);
		mAttributes = newAttributes;

		// Mils are divided by 1000 first in integer arithmetic, so partial inches are dropped:
		// 11690 mils gives 11 × 72 = 792 points.
		pageHeight =
				newAttributes.getMediaSize().getHeightMils()/1000 * 72;
		pageWidth =
				newAttributes.getMediaSize().getWidthMils()/1000 * 72;

		// Respond to cancellation request
		if (cancellationSignal.isCanceled() ) {
            callback.onLayoutCancelled();
            return;
        }

        // Compute the expected number of printed pages
		  pageCount = computePageCount(newAttributes);

        if (pageCount > 0) {
              // Name the print job after the current date and time
			   Calendar c1 = Calendar.getInstance();
			   SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			   String [] s=sdf1.format(c1.getTime()).split(" ");
			   // Joins the date and time parts into fourteen digits, year through seconds, after
			   // INVOICE_.
			   String filename="INVOICE_"+s[0].split("/")[0]+s[0].split("/")[1]+s[0].split("/")[2]+s[1].split(":")[0]+s[1].split(":")[1]+s[1].split(":")[2];
			   PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(filename);
              
			  builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount);
			
                // Get the print document info
                PrintDocumentInfo info = builder.build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero.");
        }
	}


	private int computePageCount(PrintAttributes printAttributes) {
		int itemsPerPage = 4; // default item count for portrait mode

		PrintAttributes.MediaSize pageSize = printAttributes.getMediaSize();
		if (!pageSize.isPortrait()) {
			// Six items per page in landscape orientation
			itemsPerPage = 6;
		}

		// Determine number of print items
		int printItemCount = getPrintItemCount();

		// printItemCount / itemsPerPage is integer division done before ceil. 5 items give 1 page
		// in portrait and 0 in landscape, so at least one page is counted: each page draws the
		// whole invoice.
		return (int) Math.max(1, Math.ceil(printItemCount / itemsPerPage));
	}

	private int getPrintItemCount()
	{
		int printItemCount;
		printItemCount= 5;

		return printItemCount;
	}
	private boolean containsPage(PageRange[] pageRanges, int page) {
		return true;
	}

	@Override
	public void onWrite(
			final PageRange[] pageRanges,
			final ParcelFileDescriptor destination,
			final CancellationSignal cancellationSignal,
			final WriteResultCallback callback) {
		if (mPdfDocument == null) mPdfDocument = new PrintedPdfDocument(context, mAttributes);

		cancellationSignal.setOnCancelListener(
				new CancellationSignal.OnCancelListener() {
					@Override
					public void onCancel() {
						// Cancelling closes the document and clears the field, so this write
						// cannot continue with it.
						mPdfDocument.close();
						mPdfDocument = null;
						callback.onWriteCancelled();
					}
				});

		// Iterate over each page of the document,
		// check if it's in the output range.
		for (int i = 0; i < pageCount; i++) {
			if (pageRangesContainPage(i, pageRanges)) {
				PdfDocument.Page page = mPdfDocument.startPage(i);
                Canvas canvas = page.getCanvas();
        // drawPage draws the same fields whatever the page index is.
        drawPage(i,canvas);
		mPdfDocument.finishPage(page);
            }

		}

		// Write PDF document to the print output and a copy to the cache
		try {
			mPdfDocument.writeTo(
					new FileOutputStream(destination.getFileDescriptor()));
			// The cache copy has a fixed name, so each print overwrites the previous copy.
			String filename="INVOICE_12345.pdf";
			File file = new File(context.getCacheDir(), filename);
			try (FileOutputStream outputStream=new FileOutputStream(file)) {
				mPdfDocument.writeTo(outputStream);
			}
		} catch (IOException e) {
			callback.onWriteFailed(e.toString());
			return;
		} finally {
			// The document is closed on success and failure alike. onWriteFinished runs only when
			// both writes succeeded.
			mPdfDocument.close();
			mPdfDocument = null;
		}

		// Signal the print framework that the pages are ready.
		callback.onWriteFinished(pageRanges);
	}
	private  void drawPage(int page, Canvas canvas) {
		int  sautligne;
		int  x0;
		int  texttailP=18;
		int  texttailG=36;
		// The page is a grid of 38 rows and 14 columns. On a 612 × 792 canvas a row is 20 and a
		// column 43, and every position below is a multiple of these.
		sautligne = canvas.getHeight() / 38;
		x0 = canvas.getWidth() / 14;

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(texttailP);

		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setTextSize(texttailP);

		Paint centerPaint = new Paint();
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(texttailG);
		centerPaint.setFakeBoldText(true);
		
		canvas.drawText(text_para[0], canvas.getWidth()/2, sautligne * 3, centerPaint);
	canvas.drawText(text_para[1], x0, sautligne * 6, paint);
	canvas.drawText(text_para[2], x0, sautligne * 7, paint);
	canvas.drawText(text_para[3], x0, sautligne * 8, paint);
	canvas.drawText(text_para[4], x0, sautligne * 9, paint);
	canvas.drawText(text_para[5], canvas.getWidth()/2, sautligne * 9, paint);
	canvas.drawText(text_para[6], x0, sautligne * 11, paint);
	canvas.drawText(text_para[7], x0 * 3, sautligne * 11, paint);
	canvas.drawText(text_para[8], x0 * 6, sautligne * 11, paint);
	canvas.drawText(text_para[9], x0, sautligne * 12, paint);
	canvas.drawText(text_para[10], x0 * 3, sautligne * 12, paint);
	canvas.drawText(text_para[11], x0 * 6, sautligne * 12, paint);
	canvas.drawText(text_para[32], x0, sautligne * 14, paint);
	canvas.drawText(text_para[30], x0, sautligne * 16-5, paint);
	// Right-aligned at column 13, so the amounts end one column from the right edge.
	canvas.drawText(text_para[31], x0 * 13, sautligne * 16-5, textPaint);
	//
	canvas.drawLine(x0,sautligne * 16,(canvas.getWidth()-x0),sautligne * 16,paint);
	
	canvas.drawText(text_para[12], x0, sautligne * 17, paint);
	canvas.drawText(text_para[13], x0 * 13, sautligne * 17, textPaint);
	canvas.drawText(text_para[14], x0, sautligne * 18, paint);
	canvas.drawText(text_para[15], x0 * 13, sautligne * 18, textPaint);
	canvas.drawText(text_para[16], x0, sautligne * 19, paint);
	canvas.drawText(text_para[17], x0 * 13, sautligne * 19, textPaint);
	//=============
	canvas.drawLine(x0,sautligne * 19+5,(canvas.getWidth()-x0),sautligne * 19+5,paint);
	canvas.drawText(text_para[18], x0, sautligne * 20+5, paint);
	canvas.drawText(text_para[19], x0 * 13, sautligne * 20+5, textPaint);
	//vertical line
	canvas.drawLine(x0*10-5,sautligne * 15,x0*10-5,sautligne * 21-sautligne/2,paint);
	
	canvas.drawLine(x0,sautligne * 24,(canvas.getWidth()-x0),sautligne * 24,paint);// header hor line
	canvas.drawLine(x0,sautligne * 26+5,(canvas.getWidth()-x0),sautligne * 26+5,paint); // line hor 2
	
	canvas.drawLine(x0,sautligne * 29,(canvas.getWidth()-x0),sautligne * 29,paint);// line hor last
	canvas.drawLine(x0,sautligne * 24,x0,sautligne * 29,paint); // line vertical gauche
	canvas.drawLine(canvas.getWidth()-x0,sautligne * 24,(canvas.getWidth()-x0),sautligne * 29,paint);
	// Column 10 minus 5 is the same divider drawn between labels and amounts in the fare block
	// above.
	canvas.drawLine(x0 *10-5,sautligne * 24,x0 *10-5,sautligne * 29,paint); //3ligne vertical
	canvas.drawText(text_para[20], x0 +5, sautligne * 25, paint); 
	canvas.drawText(text_para[21], x0*13, sautligne * 25, textPaint);
	canvas.drawText(text_para[22], x0 +5, sautligne * 26, paint);
	canvas.drawText(text_para[23], x0*13, sautligne * 26, textPaint);
	
	canvas.drawText(text_para[25], x0 +5, sautligne * 28, paint);
	canvas.drawText(text_para[26], x0 * 13, sautligne * 28, textPaint);
	
	canvas.drawText(text_para[27], canvas.getWidth()/2, sautligne * 33, centerPaint);
	
	paint.setTextSize(texttailP);
	canvas.drawText(text_para[28], x0, sautligne * 36, paint);
	canvas.drawText(text_para[29], x0, sautligne * 37, paint);

	}


	private boolean pageRangesContainPage(int page, PageRange[] pageRanges) {
		PageRange currentRange;
		boolean inPageRanges = false;
		for (int i = 0; i < pageRanges.length ; i++) {
			currentRange = pageRanges[i];
			// Both ends of a range are inclusive, so PageRange.ALL_PAGES, which runs from 0 to
			// Integer.MAX_VALUE, covers every page.
			if (page >= currentRange.getStart() && page <= currentRange.getEnd()) {
				inPageRanges = true;
				break;
			}
		}
		return inPageRanges;

	}
}
