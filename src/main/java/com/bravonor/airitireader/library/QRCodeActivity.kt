/*
 * Runs a QR scanning screen built on the barcode scanner library's CaptureManager. onCreate lays
 * out the scanner with a top margin that depends on the device, places the instruction text below
 * the camera view, then configures capture from the launching intent and starts decoding. The
 * lifecycle and state-saving callbacks forward to capture, which onCreate assigns before any of
 * them run. The toolbar's up button acts as back.
 */
package com.bravonor.airitireader.library

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.toPixel
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class QRCodeActivity : AppCompatActivity() {
    var qrTextView: TextView? = null
    var barcodeScannerView: DecoratedBarcodeView? = null
    lateinit var capture: CaptureManager

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_qr_with_margin)

        qrTextView = findViewById(R.id.qr_code_instruction_text_view)
        barcodeScannerView = findViewById(R.id.barcode_view)

        // Tablets get 150 and other devices get 75, before toPixel converts the value.
        val tabletTopMargin = if (resources.getBoolean(R.bool.tablet)) 150 else 75

        barcodeScannerView?.barcodeView?.apply {
            setTopMargin(tabletTopMargin.toPixel(this@QRCodeActivity))
        }

        barcodeScannerView?.barcodeView?.also { targetView ->
            qrTextView?.also {
                // Places the text 25, converted by toPixel, below the camera view's bottom
                // position.
                it.translationY = targetView.bottomPosition.toFloat() + 25.toPixel(this)
            }
        }

        capture = CaptureManager(this, barcodeScannerView)
        // Reads scan options from the launching intent and any saved state, and decode then waits
        // for a single result.
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()

        setupToolbar()
    }

    private fun setupToolbar() {
        supportActionBar?.also { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.btn_cancel)
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun onResume() {

        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The scanner view gets the key first, and only keys it does not handle reach the default
        // handling.
        val onBarcodeScannerView = barcodeScannerView?.onKeyDown(keyCode, event) ?: false
        return onBarcodeScannerView || super.onKeyDown(keyCode, event)
    }

}
