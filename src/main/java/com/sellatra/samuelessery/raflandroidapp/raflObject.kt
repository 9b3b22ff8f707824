/*
 * Holds one raffle as mutable strings; it shares RaflHistoryObject's first six fields and adds
 * end, site, active, order and type.
 */
package com.sellatra.samuelessery.raflandroidapp

class raflObject(

        var name: String,
        var descrip: String,
        var price: String,
        var supplier: String,
        var date: String,
        var image: String,
        var end: String,
        var site: String,
        var active: String,
        var order: String,
        var type: String
)
