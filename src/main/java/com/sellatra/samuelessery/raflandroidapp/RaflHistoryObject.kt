/*
 * Plain holder of seven mutable strings describing one raffle, winner included; it has no logic.
 */
package com.sellatra.samuelessery.raflandroidapp

class RaflHistoryObject(

        var name: String,
        var descrip: String,
        var price: String,
        var supplier: String,
        var date: String,
        var image: String,
        var winner: String
)
