#!/usr/bin/env bash
# Starts Tuolaji on a Robolectric phone; commands come on standard input (see README.md).
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)" \
    com.fennenix.shuangsheng.Phone
