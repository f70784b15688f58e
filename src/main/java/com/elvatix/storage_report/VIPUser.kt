/*
 * Holds a fixed, read-only set of user id strings that other code can test with contains on
 * vipUserIds; because it is a Set, any repeated entry would be stored once.
 */
package com.elvatix.storage_report

object VIPUser {
    /**
     * Built once, when VIPUser is first accessed; lookups use exact, case-sensitive string
     * equality, and the order of the entries has no effect on matching.
     */
    val vipUserIds: Set<String> = setOf(
        "55593a11484fb660cc777dd0",
        "6322d081000000001902da43",
        "5e996de1000000000100ac8e",
        "603616fc00000000010031b9",
        "62b948010000000019020a0f",
        "525fdebbb4c4d605de638855",
        "55c48b4162a60c14521839f1",
        "5690938684edcd094e29665c",
        "5750454e5e87e734955db2b0",
        "605e9ae7000000000100096d",
        "5e8e8c6f000000000100142f",
        "621f1ad6000000002102613e",
        "5b17add9e8ac2b21c31ff275",
        "5fba35e5000000000100421e",
        "5b75c1d9c41c610001fc7dc3",
        "54b1560db4c4d65f82e76894",
        "56585b0f82718c3a3740c320",
        "57a4ba096a6a6916c4f821f8",
        "56dad1441c07df23f6de7262",
        "55715b26b7ba220ec7469ce3",
        "598d1ec650c4b446151d6371",
        "5f18fe5c000000000100465e",
        "5d89cc2a000000000101ae02",
        "5b050e6ddb2e6079b6f80e89",
        "5d679e65000000000101b8e9",
        "5d78aa76000000000100352c",
        "59db4fc851783a095fc78994",
        "5d831bd0000000000100b15b",
        "5b17ade8e8ac2b21c31ff27b",
        "5a59fcd54eacab774ca34c95",
        "5cd2c235000000001100411b",
        "5a5d84b24eacab66bee611c6",
        "557376815894464bcc88b7a7",
        "52bd07b3b4c4d6433c7ab756",
        "525fdebbb4c4d605de638954",
        "6024a9d700000000010028d6",
        "59e384e6d7c6fa3e441b917c",
        "56966863e4251d3163ed7144",
        "123456789",
        "5f607cb000000000010049cd",
        "5f4748ec0000000001001211",
        "62e22289000000001e01c34a"
    )
}
