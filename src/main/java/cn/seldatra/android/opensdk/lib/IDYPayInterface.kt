/*
 * Lets an implementer start a payment from a payment-info string.
 */
package cn.seldatra.android.opensdk.lib

interface IDYPayInterface {
    fun idyStartPayment(paymentInfo: String)
}
