/*
 * Shared constants: string keys, numeric ticket type and usage codes, and date format parts.
 * getTimeSlot uses TimeFormat_Point as its default format.
 */
package com.valtaza.store.api.bean

object TicketCons{
    const val PARAM_KEY = "voucher_data"
    const val TICKET_DETAILS_KEY = "Ticket_Details_Key"
    const val EXCHANGE_TICKET_KEY = "exchange_ticket"
    const val TICKET_OUT_KEY = "ticket_out_key"
    const val TICKET_PRODUCT_KEY = "ticket_product_key"
    const val TICKET_EXPIRED_KEY = "ticket_expired_key"
    const val RED_BULL_TYPE = 1000
    const val WAR_HORSE_TYPE = 1003
    const val FU_SI = 1006
    const val WEI_TA_KE_KE = 1010
    const val OTHER_TYPE = 1000000
    const val TICKET_TYPE_ONE = 1
    const val TICKET_TYPE_TWO = 2
    const val TICKET_TYPE_THREE = 3
    const val TICKET_TYPE_FOUR = 4
    /**
     * USE_TICKET_* codes reuse the values 1 to 4 of TICKET_TYPE_*, so a value alone does not tell
     * which set it belongs to.
     */
    const val USE_TICKET_OUT = 1
    const val USE_TICKET_RECORD_OUT = 2
    const val USE_TICKET_STATISTICS_OUT = 3
    const val USE_TICKET_CHECKING_OUT = 4
    const val USE_TICKET_CHECKED_OUT = 5
    /*时间格式（点号分割）*/
    const val TimeFormat_Point = "yyyy.MM.dd"
    /*时间格式（横杠分割）*/
    const val TimeFormat_Line = "yyyy-MM-dd"
    /*起始时间*/
    const val startTimeFix = " 00:00:00"
    /*结束时间*/
    const val endTimeFix = " 23:59:59"
}
