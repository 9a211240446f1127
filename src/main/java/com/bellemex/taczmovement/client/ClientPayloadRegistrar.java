/*
 * Registers the three client-bound sync payloads, each routed to its matching ClientPayloadHandler
 * method. It is called only from the payload registration event on the physical client, with the
 * same registrar as the server-bound payloads, so both directions share the mod's namespace.
 */
package com.bellemex.taczmovement.client;

import com.bellemex.taczmovement.network.LeanSyncPayload;
import com.bellemex.taczmovement.network.ProneSyncPayload;
import com.bellemex.taczmovement.network.SlideSyncPayload;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPayloadRegistrar {
    public static void register(PayloadRegistrar registrar) {
        registrar.playToClient(
                LeanSyncPayload.TYPE,
                LeanSyncPayload.STREAM_CODEC,
                ClientPayloadHandler::handleLeanSync
        );
        registrar.playToClient(
                ProneSyncPayload.TYPE,
                ProneSyncPayload.STREAM_CODEC,
                ClientPayloadHandler::handleProneSync
        );
        registrar.playToClient(
                SlideSyncPayload.TYPE,
                SlideSyncPayload.STREAM_CODEC,
                ClientPayloadHandler::handleSlideSync
        );
    }
}
