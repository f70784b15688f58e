#!/usr/bin/env bash
# Compiles some of src/main/java alone against the classes of the last full build (`mvn -B compile`),
# so that a part can be worked on without running the whole build:
#   build/compile-part.sh 'com/lorvodex/utils/**' 'predicates/*.java' ...   (patterns relative to src/main/java)
# Output: target/part-classes; the compiler's errors on stderr. Classes and the class path come from this
# checkout's target/ (after `mvn -B generate-sources` or a full compile) and from the main worktree's.
set -euo pipefail
top=$(git rev-parse --show-toplevel); cd "$top"
base=$top/target
if [ ! -f "$base/compile.classpath" ]; then base=$(git worktree list | head -1 | cut -d' ' -f1)/target; fi
[ -f "$base/compile.classpath" ] || { echo "run mvn -B generate-sources first" >&2; exit 2; }
m2=${M2_REPO:-$HOME/.m2/repository}; kv=2.2.21; k=$m2/org/jetbrains/kotlin
out=$top/target/part-classes; rm -rf "$out"; mkdir -p "$out"
files=$(cd src/main/java && for p in "$@"; do
  pat=${p//\*\*/__ANY__}; pat=${pat//\*/[^/]*}; pat=${pat//__ANY__/.*}
  find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | grep -E "^${pat}\$" || true
done | sort -u)
[ -n "$files" ] || { echo "no file matches" >&2; exit 2; }
main=$(git worktree list | head -1 | cut -d' ' -f1)/target
cp=$out:$base/classes:$main/classes:$(cat "$base/compile.classpath")
[ -d "$top/target/generated-sources/r" ] && gen=$top/target/generated-sources/r || gen=$base/generated-sources/r
kt=$(echo "$files" | grep '\.kt$' | sed "s#^#src/main/java/#" || true)
java=$(echo "$files" | grep '\.java$' | sed "s#^#src/main/java/#" || true)
# stand-ins under stubs/ are always compiled with the part
if [ -d stubs/src/main/java ]; then
  kt="$kt $(find stubs/src/main/java -name '*.kt')"; java="$java $(find stubs/src/main/java -name '*.java')"; fi
# this checkout's own R classes (after its own `mvn -B generate-sources`) stand before the full build's
if [ -d "$top/target/generated-sources/r" ]; then java="$java $(find "$top/target/generated-sources/r" -name R.java)"; fi
kt=$(echo $kt); java=$(echo $java)
if [ -n "$kt" ]; then
  kcp=$k/kotlin-compiler-embeddable/$kv/kotlin-compiler-embeddable-$kv.jar
  for a in kotlin-stdlib kotlin-script-runtime kotlin-reflect kotlin-daemon-embeddable; do
    kcp=$kcp:$(ls "$k/$a"/*/"$a"-*.jar | grep -v sources | sort -V | tail -1); done
  kcp=$kcp:$(ls "$m2"/org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar 2>/dev/null | tail -1):$(ls "$m2"/org/jetbrains/annotations/13.0/annotations-13.0.jar)
  kcp=$kcp:$(ls "$m2"/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar | sort -V | tail -1)
  plugins=
  for a in kotlin-parcelize-compiler kotlin-serialization-compiler-plugin-embeddable kotlin-compose-compiler-plugin-embeddable; do
    j=$(ls "$k/$a/$kv/$a-$kv.jar" 2>/dev/null || true); [ -n "$j" ] && plugins="$plugins -Xplugin=$j"; done
  java -Xmx${PART_HEAP:-6g} -Xss8m -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 \
    -nowarn -Xnullability-annotations=@android.annotation:warn -module-name diandian -Xfriend-paths=$base/classes,$main/classes $plugins -cp "$cp" -d "$out" $kt $java
fi
if [ -n "$java" ]; then
  javac -nowarn -Xlint:none -encoding UTF-8 --release 17 -proc:none -cp "$cp" -sourcepath "$gen" \
    -implicit:none -d "$out" $java
fi
echo "compiled $(echo "$files" | wc -l) files into target/part-classes"
