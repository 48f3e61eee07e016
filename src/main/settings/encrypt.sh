#!/bin/sh
# Writes the encrypted settings (src/main/res/raw/config_sit, config_uat, config_prod) from the
# clear settings beside this script, the way AesConfigDecryptor reads them: AES-256-CBC with
# PKCS#5 padding and its defaultIv, under the key it derives from the target's label
# (config_sit, config_uat, config_prod) and its two key seeds, which are placeholders (zero
# bytes). Each half of the key is the first block of the label encrypted under one seed.
# Usage: sh src/main/settings/encrypt.sh   (from the project root; needs openssl and python3)
set -e
dir=$(dirname "$0")
raw="$dir/../res/raw"
decryptor="$dir/../java/my/com/elnefen/configuration/internal/AesConfigDecryptor.java"
iv=$(python3 -c "import re,sys; t=open(sys.argv[1]).read(); print(bytes(int(b) for b in re.search(r'defaultIv = new byte\[\]\{([^}]*)\}', t).group(1).split(',')).hex())" "$decryptor")
seed=$(python3 -c "print('00' * 32)")
for target in sit uat prod; do
  half=$(printf 'config_%s' "$target" | openssl enc -aes-256-cbc -K "$seed" -iv "$iv" | head -c 16 | od -An -tx1 | tr -d ' \n')
  openssl enc -aes-256-cbc -K "$half$half" -iv "$iv" -in "$dir/config.json" -out "$raw/config_$target"
done
